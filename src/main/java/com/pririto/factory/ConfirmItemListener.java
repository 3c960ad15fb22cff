/*
 * Dialog button listener that closes the dialog and then opens the download URL of the AppInfo
 * fixed at construction, through the activity's openDownloadUrl.
 */
package com.pririto.factory;

import android.content.DialogInterface;

import com.pririto.util.AppInfo;

class ConfirmItemListener implements DialogInterface.OnClickListener {
    final CreatingInfoActivity activity;
    private final AppInfo item;

    ConfirmItemListener(CreatingInfoActivity activity, AppInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.openDownloadUrl(this.item);
    }
}
