/*
 * Receives the Weibo user-info response for WeiboEntryActivity. A response that parses as a user
 * stores its screen name as displayName and posts 1 to the activity handler. A response that does
 * not parse, or an exception, is toasted and posts -3.
 */
package com.pririto.factory.wxapi;

import android.text.TextUtils;
import android.widget.Toast;

import com.pririto.factory.LogUtils;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

class WeiboRequestListener implements RequestListener
{

    WeiboRequestListener(WeiboEntryActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onComplete(String response)
    {
        // A null or empty response does nothing at all: no toast and no message, so the handler
        // receives no outcome.
        if(!TextUtils.isEmpty(response))
        {
            WeiboUserResponse weibouserresponse = WeiboUserResponse.parse(response);
            if(weibouserresponse != null)
            {
                // displayName is set before message 1 is sent because WeiboResultHandler reads it
                // into the result intent.
                activity.displayName = weibouserresponse.screenName;
                activity.handler.sendEmptyMessage(1); // 就是找到某个用户信息了
            } else
            {
                Toast.makeText(activity, response, Toast.LENGTH_LONG).show();
                activity.handler.sendEmptyMessage(-3);
            }
        }
    }

    public void onWeiboException(WeiboException weiboexception)
    {
        LogUtils.error("WeiboEntryActivity", weiboexception.getMessage());
        // The exception text is parsed as a Weibo error; its error text, else the raw text, is
        // shown in a long toast before failing with -3.
        WeiboApiError weiboapierror = WeiboApiError.parse(weiboexception.getMessage());
        Toast.makeText(activity, weiboapierror != null && !TextUtils.isEmpty(weiboapierror.error) ? weiboapierror.error
                : TextUtils.isEmpty(weiboexception.getMessage()) ? "获取微博用户信息失败!" : weiboexception.getMessage(), Toast.LENGTH_LONG).show();
        activity.handler.sendEmptyMessage(-3);
    }

    final WeiboEntryActivity activity;
}
