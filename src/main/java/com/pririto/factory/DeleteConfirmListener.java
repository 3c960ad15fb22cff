/*
 * Dialog confirm handler that closes the dialog and then calls the activity's deleteApp.
 */
package com.pririto.factory;

import android.content.DialogInterface;

// 确定操作按钮监听器
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final CreatingInfoActivity activity;

    DeleteConfirmListener(CreatingInfoActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes before the confirm action runs.
        dialog.dismiss();
        this.activity.deleteApp();
    }
}
