/*
 * Receives the QQ share result and, for cancel, completion and error alike, posts a Runnable that
 * finishes the entry activity on the UI thread. The outcome itself is not inspected.
 */
package com.pririto.factory.wxapi;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class ShareUiListener implements IUiListener
{
    ShareUiListener(ShareToQQTask shareTask)
    {
        super();
        this.shareTask = shareTask;
    }

    public void onCancel()
    {
        shareTask.activity.runOnUiThread(new CancelFinishTask(this));
    }

    public void onComplete(Object obj)
    {
        shareTask.activity.runOnUiThread(new CompleteFinishTask(this));
    }

    public void onError(UiError uierror)
    {
        shareTask.activity.runOnUiThread(new ErrorFinishTask(this));
    }
    
    final ShareToQQTask shareTask;
}
