/*
 * Dialog confirm handler that dismisses the dialog and starts a background thread to reset the
 * password for the stored account.
 */
package com.pririto.factory;

import android.content.DialogInterface;

class AuthorizeResetPasswordListener implements DialogInterface.OnClickListener {
	private final String account;

	final AuthorizeActivity activity;

	AuthorizeResetPasswordListener(AuthorizeActivity activity, String account) {
		this.activity = activity;
		this.account = account;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		new AuthorizeResetPasswordThread(this, this.account).start();
	}

}
