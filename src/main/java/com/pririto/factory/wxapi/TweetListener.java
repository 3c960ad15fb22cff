/*
 * Handles the JSON result of a QQ request started by QQEntryActivity. Cancel, error and ret 0 are
 * posted to the activity's callbackHandler as codes 2, 1 and 0. Ret 100030 either starts
 * re-authorization or posts code 3. Any other ret, or a JSON read failure, toasts the response and
 * finishes the activity. Cancel and error post nothing once the activity is destroyed, but
 * onComplete does not check that flag and dismisses the progress dialog after its try block.
 */
package com.pririto.factory.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class TweetListener implements IUiListener
{

    public TweetListener(QQEntryActivity activity, String requestScope, boolean reAuthAllowed, Activity hostActivity)
    {
        this.activity = activity;
        scope = "all";
        allowReAuth = Boolean.valueOf(false);
        // scope ends up holding the constructor argument; ReAuthTask later reads it so that
        // re-authorization asks for the same scope.
        scope = requestScope;
        allowReAuth = Boolean.valueOf(reAuthAllowed);
    }

    public void onCancel()
    {
        if(!activity.destroyed)
        {
            Message message = activity.callbackHandler.obtainMessage();
            message.what = 2;
            activity.callbackHandler.sendMessage(message);
        }
    }

    public void onComplete(Object obj)
    {
        try
        {
            // getInt throws JSONException when ret is missing or not numeric, which sends control
            // to the catch below.
            int ret = ((JSONObject)obj).getInt("ret");
            if(ret == 0)
            {
                // obtainMessage(0, scope) puts the request scope in obj, and the Bundle carries
                // the full response text under the key "response".
                Message message = activity.callbackHandler.obtainMessage(0, scope);
                Bundle bundle = new Bundle();
                bundle.putString("response", obj.toString());
                message.setData(bundle);
                activity.callbackHandler.sendMessage(message);
            } else
            if(ret == 100030)
                if(allowReAuth.booleanValue())
                {
                    // Re-authorization is started on the UI thread. A ret other than 0 or 100030
                    // is toasted with the response and finishes the activity.
                    activity.runOnUiThread(new ReAuthTask(this, activity));
                } else
                {
                    // Code 3 reports ret 100030 when this listener was built with reAuthAllowed
                    // false.
                    Message message1 = activity.callbackHandler.obtainMessage();
                    message1.what = 3;
                    activity.callbackHandler.sendMessage(message1);
                }
            else
            {
                Toast.makeText(activity, (new StringBuilder("\u5206\u4EAB\u51FA\u9519\u4E86! ")).append(obj.toString()).toString(), Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            Toast.makeText(activity, (new StringBuilder("onComplete() \u6570\u636E\u5F02\u5E38\uFF01JSONException: ")).append(obj.toString()).toString(), Toast.LENGTH_SHORT).show();
            activity.finish();
        }
        // Reached after both the success path and the finishing paths, so the dialog is dismissed
        // even while the activity closes.
        QQEntryActivity.dismissProgressDialog();
    }

    public void onError(UiError uierror)
    {
        if(!activity.destroyed)
        {
            Message message = activity.callbackHandler.obtainMessage();
            message.what = 1;
            message.obj = uierror;
            activity.callbackHandler.sendMessage(message);
        }
    }

    final QQEntryActivity activity;
    String scope;
    private Boolean allowReAuth;
}
