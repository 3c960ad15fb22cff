package com.pririto.factory;

import android.content.DialogInterface;

class ConfirmResendListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;
    private final String account;

    ConfirmResendListener(LoginActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        new ResendCodeThread(this, account).start();
    }
}
