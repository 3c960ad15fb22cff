/*
 * Cancel button of the download dialog: it closes the dialog and sets the updater's cancelled
 * flag, which DownloadTask checks after each written buffer.
 */
package com.pririto.factory;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {
	final UpdateChecker updater;

	DownloadCancelListener(UpdateChecker updater) {
		this.updater = updater;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// 标记取消下载
		updater.cancelled = true;
	}

}
