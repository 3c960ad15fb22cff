/*
 * Dialog button listener that closes the dialog, marks the activity's AppInfo as selected and
 * submits the create request; with no AppInfo it only closes.
 */
package com.pririto.factory;

import android.content.DialogInterface;

class ContinueUploadListener implements DialogInterface.OnClickListener {
    final CreatingInfoActivity activity;

    ContinueUploadListener(CreatingInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this.activity.appInfo != null) {
            this.activity.appInfo.setSelected(true);
            this.activity.submitCreate();
        }
    }
}
