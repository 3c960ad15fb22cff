/*
 * Background thread that resets the account's password with ApiClient.resetPassword and reports
 * through the activity's resetHandler. It sends 13 when offline, 10 when the request starts, 12 on
 * a null or non-"0" result or an exception, and 11 with the account on success.
 */
package com.pririto.factory;

import android.os.Message;

import com.pririto.util.ApiClient;
import com.pririto.util.MakeStatus;

class AuthorizeResetPasswordThread extends Thread {

	private final String account;
	final AuthorizeResetPasswordListener listener;

	AuthorizeResetPasswordThread(AuthorizeResetPasswordListener listener, String account) {
		this.listener = listener;
		this.account = account;
	}

	@Override
	public void run() {
		if (!BaseApplication.isNetworkAvailable()) {
			listener.activity.resetHandler
					.sendEmptyMessage(13);
			return;
		}
		try {
			// busy is true only while the request runs and is cleared on both the normal and the
			// exception path.
			listener.activity.busy = true;
			listener.activity.resetHandler
					.sendEmptyMessage(10);
			MakeStatus req = ApiClient.resetPassword(account);
			listener.activity.busy = false;
			if (req == null || !"0".equals(req.getResult())) {
				listener.activity.resetHandler
						.sendEmptyMessage(12);
				return;
			}
			Message msg = listener.activity.resetHandler
					.obtainMessage(11);
			msg.obj = this.account;
			listener.activity.resetHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			listener.activity.resetHandler
					.sendEmptyMessage(12);
			listener.activity.busy = false;
		}
	}

}
