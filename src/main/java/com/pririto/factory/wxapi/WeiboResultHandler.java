/*
 * Turns outcome codes from the Weibo listeners into the end of WeiboEntryActivity. Code 1 in login
 * mode returns the partner account as a result intent and finishes the activity. Code -3 toasts a
 * failure and finishes the activity.
 */
package com.pririto.factory.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pririto.util.StringUtils;

class WeiboResultHandler extends Handler
{

    WeiboResultHandler(WeiboEntryActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message)
    {
        if(message.what == 1)
        {
            // When login was not requested, code 1 is ignored here and the activity stays open.
            if(activity.loginRequested)
            {
                Intent intent = new Intent();
                // Partner type "2" is used here, against "1" in QQResultHandler; the extra keys
                // are the same in both handlers.
                intent.putExtra("com.pririto.factory.partnerType", "2");
                // Null or empty fields become "".
                intent.putExtra("com.pririto.factory.partnerNickname", StringUtils.isEmpty(activity.displayName) ? "" : (activity.displayName));
                intent.putExtra("com.pririto.factory.partnerUid", StringUtils.isEmpty(activity.uid) ? "" : (activity.uid));
                intent.putExtra("com.pririto.factory.partnerAccessToken", StringUtils.isEmpty(activity.token) ? "" : (activity.token));
                intent.putExtra("com.pririto.factory.partnerExpiresIn", StringUtils.isEmpty(activity.expiresTime) ? "" : (activity.expiresTime));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        } else
        if(message.what != 0 && message.what != -1 && message.what != -2 && message.what == -3)
        {
            // Login failures and share failures use different fixed toasts, and then both finish
            // the activity.
            if(activity.loginRequested)
            {
                Toast.makeText(activity, "\u672A\u80FD\u6388\u6743\u767B\u5F55!", Toast.LENGTH_SHORT).show();
            } else
            {
                Toast.makeText(activity, "\u672A\u80FD\u5206\u4EAB\u81F3\u65B0\u6D6A\u5FAE\u535A!", Toast.LENGTH_SHORT).show();
            }
            activity.finish();
        }
    }

    final WeiboEntryActivity activity;
}
