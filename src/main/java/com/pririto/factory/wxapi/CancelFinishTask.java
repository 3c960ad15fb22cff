package com.pririto.factory.wxapi;

class CancelFinishTask implements Runnable
{
    CancelFinishTask(ShareUiListener shareuilistener)
    {
        super();
        listener = shareuilistener;
    }

    /**
     * A cancelled share needs no result, so the activity just closes.
     */
    public void run()
    {
        listener.shareTask.activity.finish();
    }

    final ShareUiListener listener;
}
