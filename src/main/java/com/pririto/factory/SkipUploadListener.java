/*
 * Dialog button listener that closes the dialog, marks the activity's AppInfo as not selected and
 * submits the create request; without an AppInfo it only closes.
 */
package com.pririto.factory;

import android.content.DialogInterface;

class SkipUploadListener implements DialogInterface.OnClickListener {
    final CreatingInfoActivity activity;

    SkipUploadListener(CreatingInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this.activity.appInfo != null) {
            this.activity.appInfo.setSelected(false);
            this.activity.submitCreate();
        }
    }
}
