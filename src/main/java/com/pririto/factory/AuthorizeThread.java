/*
 * Runs the login call on its own thread and reports to the activity's loginHandler with exactly
 * one Message on every path. what is 1 with the user info after a successful login saved through
 * the app, 0 with the result description when the login is rejected, and -1 with the exception
 * when the call throws.
 */
package com.pririto.factory;

import android.os.Message;

import com.pririto.util.ApiClient;
import com.pririto.util.UserInfo2;

class AuthorizeThread extends Thread {
	final AuthorizeActivity activity;
	private final String account;
	private final String password;
	private final boolean rememberPassword;

	AuthorizeThread(AuthorizeActivity activity, String account,
			String password, boolean rememberPassword) {
		this.activity = activity;
		this.account = account;
		this.password = password;
		this.rememberPassword = rememberPassword;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			UserInfo2 userinfo = ApiClient.login(
					this.account, this.password);
			// The entered account, password and remember flag are attached to the result before
			// the success check, so both outcomes carry them.
			userinfo.setTag(this.account);
			userinfo.setMobile(this.password);
			userinfo.setChecked(rememberPassword);
			if (userinfo.isSuccess()) {
				this.activity.app.saveLogin(userinfo);
				msg.what = 1;
				msg.obj = userinfo;
			} else {
				msg.what = 0;
				msg.obj = userinfo.getResultDesc();
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = -1;
			msg.obj = e;
		}
		this.activity.loginHandler.sendMessage(msg);
	}
}
