/*
 * Acts on the outcome of a QQ re-authorization forwarded by ReAuthListener: 0 for success, 1 for
 * error and 2 for cancel. Success dismisses the shared progress dialog and resumes the pending
 * share. Error dismisses it and finishes the activity. Cancel only finishes the activity.
 */
package com.pririto.factory.wxapi;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.tauth.UiError;

import org.json.JSONObject;

class ReAuthHandler extends Handler
{

    ReAuthHandler(ReAuthListener listener)
    {
        super();
        this.listener = listener;
    }

    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 0:
            // message.obj holds the SDK completion object, which is cast to JSONObject so its text
            // can be toasted ahead of the fixed success message.
            JSONObject jsonobject = (JSONObject)message.obj;
            Toast.makeText(listener.context, (new StringBuilder(String.valueOf(jsonobject.toString()))).append(", onComplete").toString(), Toast.LENGTH_SHORT).show();
            QQEntryActivity.dismissProgressDialog();
            Toast.makeText(listener.activity, "\u91CD\u65B0\u6388\u6743\u767B\u5F55\u6210\u529F!", Toast.LENGTH_SHORT).show();
            // After success the activity's starting intent is replayed through handleTweetIntent,
            // which retries the request that needed re-authorization.
            listener.activity.handleTweetIntent(listener.activity.getIntent());
            break;

        case 1:
            // For an error, message.obj is the SDK's UiError; its errorMessage and errorDetail are
            // joined into the toast.
            UiError uierror = (UiError)message.obj;
            QQEntryActivity.dismissProgressDialog();
            Toast.makeText(listener.activity, "\u91CD\u65B0\u6388\u6743\u767B\u5F55\u51FA\u9519\u4E86\uFF01errorMsg:" + uierror.errorMessage
                    + "errorDetail:" + uierror.errorDetail + ", onError", Toast.LENGTH_SHORT).show();
            listener.activity.finish();
            break;

        case 2:
            // Cancel finishes the activity without calling dismissProgressDialog, unlike the other
            // two cases.
            Toast.makeText(listener.activity, "\u53D6\u6D88\u91CD\u65B0\u6388\u6743\u767B\u5F55", Toast.LENGTH_SHORT).show();
            listener.activity.finish();
            break;
        }
    }

    final ReAuthListener listener;
}
