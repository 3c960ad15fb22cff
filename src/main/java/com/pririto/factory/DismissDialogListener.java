/*
 * Dialog button listener that does nothing but dismiss the dialog it was clicked in; the stored
 * activity is left alone.
 */
package com.pririto.factory;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final CreatingInfoActivity activity;

    DismissDialogListener(CreatingInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
