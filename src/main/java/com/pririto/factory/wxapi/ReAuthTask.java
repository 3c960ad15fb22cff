/*
 * UI-thread step that shows a fixed toast and starts QQ re-authorization with the scope of the
 * TweetListener request that got ret 100030, routing the result to a new ReAuthListener.
 */
package com.pririto.factory.wxapi;

import android.app.Activity;
import android.widget.Toast;

class ReAuthTask implements Runnable
{

    ReAuthTask(TweetListener listener, Activity hostActivity)
    {
        super();
        this.listener = listener;
        activity = hostActivity;
    }

    public void run()
    {
        Toast.makeText(listener.activity, "\u9700\u8981\u91CD\u65B0\u6388\u6743\u767B\u5F55!", Toast.LENGTH_SHORT).show();
        // The entry activity serves as both activity and context for the new listener, while the
        // host activity stored here is the one passed to reAuth.
        listener.activity.qqAuth.reAuth(activity, listener.scope, new ReAuthListener(listener.activity, listener.activity));
    }

    final TweetListener listener;
    private final Activity activity;
}
