/*
 * Has the same effect as the cancel button when the download dialog itself is cancelled, so the
 * download loop stops.
 */
package com.pririto.factory;

import android.content.DialogInterface;

class DownloadDismissListener implements DialogInterface.OnCancelListener {

	final UpdateChecker updater;

	DownloadDismissListener(UpdateChecker updater) {
		this.updater = updater;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		// 标记取消下载
		updater.cancelled = true;
	}

}
