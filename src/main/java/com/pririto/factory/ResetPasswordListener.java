/*
 * Closes the dialog and starts a ResetPasswordThread for the account; the thread reaches the login
 * activity and its handler through this listener's activity field.
 */
package com.pririto.factory;

import android.content.DialogInterface;

class ResetPasswordListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;
    private final String account;

    ResetPasswordListener(LoginActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        new ResetPasswordThread(this, account).start();
    }
}
