package com.pririto.factory;

import android.content.DialogInterface;

class SetOptionFalseListener implements DialogInterface.OnClickListener {
    final CreatingInfoActivity activity;

    SetOptionFalseListener(CreatingInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // With no app info the dialog still closes, but nothing is submitted.
        if (this.activity.appInfo != null) {
            this.activity.appInfo.setSelected(false);
            this.activity.submitCreate();
        }
    }
}
