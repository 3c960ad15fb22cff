/*
 * "Update now" button. It opens browseUrl in a browser when set, otherwise downloads in-app from
 * downloadUrl, otherwise sends message 4. A failure to start the browser sends message 5. Messages
 * 4 and 5 turn into a toast and a callback error in UpdateMessageHandler.
 */
package com.pririto.factory;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pririto.util.StringUtils;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final UpdateChecker updater;

	UpdateConfirmListener(UpdateChecker updater) {
		this.updater = updater;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (!StringUtils.isEmpty(updater.browseUrl)) {
			// 浏览器下载
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(updater.browseUrl));
				updater.context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				updater.handler.sendEmptyMessage(5);
			}
		} else if (!StringUtils.isEmpty(updater.downloadUrl)) {
			updater.showDownloadDialog();
		} else {
			updater.handler.sendEmptyMessage(4);
		}
	}

}
