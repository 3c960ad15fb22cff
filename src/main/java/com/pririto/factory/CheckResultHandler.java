/*
 * Receives the version-check result on the handler's thread and decides which dialog UpdateChecker
 * shows. what 1 carries a VersionInfo; any other what counts as a failed check. With updateApk the
 * version code is compared, otherwise the maker version code. A higher remote code fills the
 * updater's download fields and opens the update dialog.
 */
package com.pririto.factory;

import android.os.Handler;
import android.os.Message;

import com.pririto.util.VersionInfo;

class CheckResultHandler extends Handler {

	final UpdateChecker updater;
	private final boolean showProgress;
	private final boolean updateApk;
	CheckResultHandler(UpdateChecker updater, boolean showDialog,
			boolean updateApk) {
		this.updater = updater;
		this.showProgress = showDialog;
		this.updateApk = updateApk;
	}

	@Override
	public void handleMessage(Message msg) {
		// A checking dialog that exists but no longer shows was cancelled by the user, so the late
		// result is ignored.
		if (updater.checkingDialog != null && (!updater.checkingDialog.isShowing())) {
			// 检测操作被取消了
			return;
		}

		// The progress dialog is closed and cleared before any other dialog opens.
		if (showProgress && updater.checkingDialog != null) {
			updater.checkingDialog.dismiss();
			updater.checkingDialog = null;
		}
		if (msg.what == 1) {
			updater.remoteVersion = (VersionInfo) msg.obj;
			if (updater.remoteVersion == null) {
				// 获取数据异常
				return;
			}
			if (updateApk
					&& updater.currentVersionCode < updater.remoteVersion
							.getVersionCode()) {
				if (updater.callback != null) {
					updater.callback.onUpdateAvailable(true);
				}

				updater.downloadUrl = updater.remoteVersion.getAndroidUrl();
				updater.updateMessage = updater.remoteVersion.getVersionName();
				updater.browseUrl = updater.remoteVersion.getUrl();
				updater.showUpdateDialog();
			} else if (!updateApk
					&& updater.currentVersionCode < updater.remoteVersion
							.getAndroidMakerVersionCode()) {

				updater.downloadUrl = updater.remoteVersion
						.getAndroidUrl();
				updater.updateMessage = updater.remoteVersion.getVersionName();
				updater.browseUrl = updater.remoteVersion.getUrl();
				updater.showUpdateDialog();
			} else {
				// Up to date: result dialog 0 appears only for a check started with a visible
				// dialog.
				if (showProgress) {
					updater.showResultDialog(0);
				}
			}
		} else {
			// A failed check shows result dialog 1, again only when progress was requested.
			if (showProgress) {
				updater.showResultDialog(1);
			}
		}
	}

}
