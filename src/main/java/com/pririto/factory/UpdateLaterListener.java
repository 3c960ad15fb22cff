/*
 * "Later" button of the update dialog: it only dismisses; nothing about the remote version is
 * recorded.
 */
package com.pririto.factory;

import android.content.DialogInterface;

class UpdateLaterListener implements DialogInterface.OnClickListener {
	final UpdateChecker updater;

	UpdateLaterListener(UpdateChecker updater) {
		this.updater = updater;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
