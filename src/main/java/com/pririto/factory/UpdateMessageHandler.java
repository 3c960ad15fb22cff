/*
 * Applies update messages on its looper's thread, where views and toasts may be touched. 0 means
 * no storage path, 1 a progress refresh, 2 a finished download to install, 3 a download failure, 4
 * a missing download address, 5 a browser launch failure. Each error shows a toast and, when a
 * callback is set, reports code 1 for the storage case and 2 for the rest.
 */
package com.pririto.factory;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UpdateMessageHandler extends Handler {

	final UpdateChecker updater;

	UpdateMessageHandler(UpdateChecker updater) {
		this.updater = updater;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			updater.downloadDialog.dismiss();
			Toast.makeText(updater.context, "无法下载安装文件，请检查SD卡是否挂载",
					Toast.LENGTH_SHORT).show();
			if (updater.callback != null) {
				updater.callback.onUpdateError(1, "无法下载安装文件，请检查SD卡是否挂载");
			}
			break;
		case 1:
			// The text reads like "1.50MB/3.00MB", built from the strings DownloadTask formatted.
			updater.progressBar.setProgress(updater.progress);
			updater.progressText.setText(updater.downloadedSize + "/"
					+ updater.totalSize);
			break;
		case 2:
			updater.downloadDialog.dismiss();
			updater.installApk();
			break;
		case 3:
			updater.downloadDialog.dismiss();
			Toast.makeText(updater.context, "下载安装文件失败!", Toast.LENGTH_SHORT)
					.show();
			if (updater.callback != null) {
				updater.callback.onUpdateError(2, "下载安装文件失败!");
			}
			break;
		case 4:
			Toast.makeText(updater.context, "下载地址异常!", Toast.LENGTH_SHORT)
					.show();
			if (updater.callback != null) {
				updater.callback.onUpdateError(2, "下载地址异常!");
			}
			break;
		case 5:
			Toast.makeText(updater.context, "无法调用浏览器下载新版本!", Toast.LENGTH_SHORT)
					.show();
			if (updater.callback != null) {
				updater.callback.onUpdateError(2, "无法调用浏览器下载新版本!");
			}
			break;
		default:
			break;
		}
	}

}
