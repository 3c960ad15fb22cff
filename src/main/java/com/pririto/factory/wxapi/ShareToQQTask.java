/*
 * Runnable that starts a QQ share of the given Bundle from the host activity, with a
 * ShareUiListener whose callbacks finish the entry activity.
 */
package com.pririto.factory.wxapi;

import android.app.Activity;
import android.os.Bundle;

class ShareToQQTask  implements Runnable
{
    ShareToQQTask(final QQEntryActivity entryActivity, final Activity hostActivity, final Bundle shareParams)
    {
        super();
        this.activity = entryActivity;
        this.hostActivity = hostActivity;
        this.shareParams = shareParams;
    }

    public void run()
    {
        activity.qqShare.shareToQQ(hostActivity, shareParams, new ShareUiListener(this));
    }
    
    /**
     * Package-visible so that ShareUiListener and the finish tasks can reach the entry activity
     * through this task.
     */
    final QQEntryActivity activity;
    private final Activity hostActivity;
    private final Bundle shareParams;
}
