/*
 * Fetches the remote version info on a background thread and posts it to the given handler. If the
 * call throws, the message is still sent with what left at 0, which CheckResultHandler treats as a
 * failed check.
 */
package com.pririto.factory;

import android.os.Handler;
import android.os.Message;

import com.pririto.util.ApiClient;
import com.pririto.util.VersionInfo;

class CheckThread extends Thread {

	private final Handler resultHandler;

	final UpdateChecker updater;

	CheckThread(UpdateChecker updater, Handler resultHandler) {
		this.updater = updater;
		this.resultHandler = resultHandler;
	}

	@Override
	public void run() {

		Message msg = new Message();
		try {
			VersionInfo remoteVersion = ApiClient
					.getMakerVersion();
			msg.what = 1;
			msg.obj = remoteVersion;
		} catch (Exception e) {
			e.printStackTrace();
		}
		resultHandler.sendMessage(msg);
	}

}
