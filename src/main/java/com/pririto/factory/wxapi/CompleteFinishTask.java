package com.pririto.factory.wxapi;

class CompleteFinishTask implements Runnable
{
    CompleteFinishTask(ShareUiListener shareuilistener)
    {
        super();
        listener = shareuilistener;
    }

    /**
     * Success carries no result back, so the activity just closes.
     */
    public void run()
    {
        listener.shareTask.activity.finish();
    }

    final ShareUiListener listener;
}
