/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the activity it holds is
 * not used.
 */
package com.pririto.factory;

import android.content.DialogInterface;

class MainDismissDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainDismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
