/*
 * Turns outcome codes posted by the QQ listeners into the end of QQEntryActivity's flow. In login
 * mode, code 1 returns the partner account to the caller; outside login mode it continues into
 * sharing. Code -3 shows a failure toast and finishes the activity, and every other code is
 * ignored.
 */
package com.pririto.factory.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pririto.util.StringUtils;

class QQResultHandler extends Handler
{

    QQResultHandler(QQEntryActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message)
    {
        if(message.what == 1)
        {
            // In login mode the result intent carries partner type "1" with nickname, openId as
            // uid, access token and expiry, and then the activity closes. Otherwise success only
            // means authorization is ready, and the intent that started the activity is handed to
            // handleTweetIntent.
            if(activity.loginMode)
            {
                Intent intent = new Intent();
                // Null or empty values become "", so the caller never receives a null extra.
                intent.putExtra("com.pririto.factory.partnerType", "1");
                intent.putExtra("com.pririto.factory.partnerNickname", StringUtils.isEmpty(activity.nickname) ? "" : (activity.nickname));
                intent.putExtra("com.pririto.factory.partnerUid", StringUtils.isEmpty(activity.openId) ? "" : (activity.openId));
                intent.putExtra("com.pririto.factory.partnerAccessToken", StringUtils.isEmpty(activity.accessToken) ? "" : (activity.accessToken));
                intent.putExtra("com.pririto.factory.partnerExpiresIn", StringUtils.isEmpty(activity.expiresIn) ? "" : (activity.expiresIn));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else
            {
                activity.handleTweetIntent(activity.getIntent());
            }
        } else
        if(message.what != 0 && message.what != -1 && message.what != -2 && message.what == -3)
        {
            // Login mode and share mode show different fixed toasts, but both paths finish the
            // activity.
            if(activity.loginMode)
            {
                Toast.makeText(activity, "\u672A\u80FD\u6388\u6743\u767B\u5F55!", Toast.LENGTH_SHORT).show();
            } else
            {
                Toast.makeText(activity, "\u672A\u80FD\u5206\u4EAB\u81F3\u817E\u8BAF\u5FAE\u535A!", Toast.LENGTH_SHORT).show();
            }
            activity.finish();
        }
    }

    final QQEntryActivity activity;
}
