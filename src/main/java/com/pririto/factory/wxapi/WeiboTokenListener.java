package com.pririto.factory.wxapi;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.pririto.factory.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Every failure path sends -3. Success hands off to saveTokenInfo instead of messaging directly.
 */
class WeiboTokenListener implements WeiboAuthListener
{

    WeiboTokenListener(WeiboEntryActivity weiboentryactivity)
    {
        super();
        activity = weiboentryactivity;
    }

    public void onCancel()
    {
        Toast.makeText(activity, R.string.weibosdk_toast_auth_canceled, 1).show();
        activity.handler.sendEmptyMessage(-3);
    }

    public void onComplete(Bundle bundle)
    {
        // The parsed token goes into a static field, so it outlives this activity instance.
        WeiboEntryActivity.accessToken = Oauth2AccessToken.parseAccessToken(bundle);
        if(WeiboEntryActivity.accessToken.isSessionValid())
        {
            Toast.makeText(activity, R.string.weibosdk_toast_auth_success, 0).show();
            activity.saveTokenInfo(false);
        } else
        {
            // When no valid session came back, any "code" value in the bundle is appended to the
            // failure toast.
            String s = bundle.getString("code");
            String s1 = activity.getString(R.string.weibosdk_toast_auth_failed);
            if(!TextUtils.isEmpty(s))
                s1 = (new StringBuilder(String.valueOf(s1))).append("\nObtained the code: ").append(s).toString();
            Toast.makeText(activity, s1, 1).show();
            activity.handler.sendEmptyMessage(-3);
        }
    }

    public void onWeiboException(WeiboException weiboexception)
    {
        Toast.makeText(activity, (new StringBuilder("Auth exception : ")).append(weiboexception.getMessage()).toString(), 1).show();
        activity.handler.sendEmptyMessage(-3);
    }

    final WeiboEntryActivity activity;
}
