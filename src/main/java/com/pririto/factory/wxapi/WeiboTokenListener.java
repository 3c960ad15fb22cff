/*
 * Handles the Weibo authorization callback. A bundle that yields a valid session is stored in the
 * static WeiboEntryActivity.accessToken and saved through saveTokenInfo(false). Cancel, an invalid
 * token or an exception is toasted and reported to the activity handler as -3.
 */
package com.pririto.factory.wxapi;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.pririto.factory.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboTokenListener implements WeiboAuthListener
{

    WeiboTokenListener(WeiboEntryActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onCancel()
    {
        Toast.makeText(activity, R.string.weibosdk_toast_auth_canceled, Toast.LENGTH_LONG).show();
        activity.handler.sendEmptyMessage(-3);
    }

    public void onComplete(Bundle bundle)
    {
        // The token lives in a static field, so it is shared across WeiboEntryActivity instances
        // and is not tied to this one.
        WeiboEntryActivity.accessToken = Oauth2AccessToken.parseAccessToken(bundle);
        if(WeiboEntryActivity.accessToken.isSessionValid())
        {
            Toast.makeText(activity, R.string.weibosdk_toast_auth_success, Toast.LENGTH_SHORT).show();
            // No message is posted on this path; what happens next is left to saveTokenInfo.
            activity.saveTokenInfo(false);
        } else
        {
            // An invalid session may still come with a code in the bundle; when one is present, it
            // is appended to the failure toast on a new line.
            String code = bundle.getString("code");
            String message = activity.getString(R.string.weibosdk_toast_auth_failed);
            if(!TextUtils.isEmpty(code))
                message = (new StringBuilder(String.valueOf(message))).append("\nObtained the code: ").append(code).toString();
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            activity.handler.sendEmptyMessage(-3);
        }
    }

    public void onWeiboException(WeiboException weiboexception)
    {
        Toast.makeText(activity, (new StringBuilder("Auth exception : ")).append(weiboexception.getMessage()).toString(), Toast.LENGTH_LONG).show();
        activity.handler.sendEmptyMessage(-3);
    }

    final WeiboEntryActivity activity;
}
