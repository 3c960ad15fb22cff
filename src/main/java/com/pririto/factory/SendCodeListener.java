package com.pririto.factory;

import android.content.DialogInterface;

class SendCodeListener implements DialogInterface.OnClickListener {
	private final String account;

	final AuthorizeActivity activity;

	SendCodeListener(AuthorizeActivity activity, String account) {
		this.activity = activity;
		this.account = account;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Thread thread = new SendCodeThread(this, this.account);
		thread.start();
	}

}
