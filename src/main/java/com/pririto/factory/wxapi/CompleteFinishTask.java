/*
 * Runnable posted to the UI thread after a QQ share completes; it finishes the entry activity
 * reached through the listener.
 */
package com.pririto.factory.wxapi;

class CompleteFinishTask implements Runnable
{
    CompleteFinishTask(ShareUiListener listener)
    {
        super();
        this.listener = listener;
    }

    public void run()
    {
        listener.shareTask.activity.finish();
    }

    final ShareUiListener listener;
}
