package com.pririto.factory.wxapi;

class ErrorFinishTask implements Runnable
{
    ErrorFinishTask(ShareUiListener shareuilistener)
    {
        super();
        listener = shareuilistener;
    }

    /**
     * Errors show nothing here, so the activity just closes.
     */
    public void run()
    {
        listener.shareTask.activity.finish();
    }

    final ShareUiListener listener;
}
