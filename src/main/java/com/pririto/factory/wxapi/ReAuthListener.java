/*
 * Receives re-authorization callbacks from the QQ SDK and forwards them as messages to its own
 * ReAuthHandler, so the toasts and activity calls run on that handler's thread. Callbacks that
 * arrive after the activity is marked destroyed are dropped, and nothing is posted for them.
 */
package com.pririto.factory.wxapi;

import android.content.Context;
import android.os.Handler;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class ReAuthListener implements IUiListener
{

    public ReAuthListener(QQEntryActivity activity, Context context)
    {
        this.activity = activity;
        // The no-argument Handler binds to the Looper of the thread that builds this listener;
        // ReAuthTask builds it inside a Runnable run on the UI thread.
        handler = new ReAuthHandler(this);
        this.context = context;
    }

    public void onCancel()
    {
        if(!activity.destroyed)
        {
            android.os.Message message = handler.obtainMessage();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    public void onComplete(Object obj)
    {
        if(!activity.destroyed)
        {
            android.os.Message message = handler.obtainMessage();
            // Codes 0, 1 and 2 match the cases in ReAuthHandler, and the raw SDK object travels in
            // message.obj.
            message.what = 0;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    public void onError(UiError uierror)
    {
        if(!activity.destroyed)
        {
            android.os.Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = uierror;
            handler.sendMessage(message);
        }
    }

    final QQEntryActivity activity;
    Context context;
    private Handler handler;
}
