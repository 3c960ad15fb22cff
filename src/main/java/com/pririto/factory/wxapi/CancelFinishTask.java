/*
 * Runnable posted to the UI thread when a QQ share is cancelled; it finishes the entry activity.
 */
package com.pririto.factory.wxapi;

class CancelFinishTask implements Runnable
{
    CancelFinishTask(ShareUiListener listener)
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
