/*
 * Dialog button listener whose click only dismisses the dialog; the activity it holds is not used
 * by this click.
 */
package com.pririto.factory;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final CreatingInfoActivity activity;

    CancelDialogListener(CreatingInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
