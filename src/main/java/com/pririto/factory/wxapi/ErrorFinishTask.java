/*
 * Runnable posted to the UI thread when a QQ share reports an error; it finishes the entry
 * activity.
 */
package com.pririto.factory.wxapi;

class ErrorFinishTask implements Runnable
{
    ErrorFinishTask(ShareUiListener listener)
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
