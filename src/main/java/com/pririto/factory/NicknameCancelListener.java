/*
 * Cancel button of the nickname dialog: it resets Setting's pending nickname to an empty string
 * and closes the dialog.
 */
package com.pririto.factory;

import android.content.DialogInterface;

class NicknameCancelListener implements DialogInterface.OnClickListener {

	final Setting setting;

	NicknameCancelListener(Setting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		setting.nickname = "";
		dialog.dismiss();
	}

}
