/*
 * Main-thread handler for a registration result that keeps the submitted account and password.
 * Code 1 toasts success, swaps the register frame for the login frame, fills the login inputs and
 * calls login. Codes 0 and -1 show an error under the register form.
 */
package com.pririto.factory;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class AuthorizeRegisterHandler extends Handler {
	final AuthorizeActivity activity;
	private final String account;
	private final String password;

	AuthorizeRegisterHandler(AuthorizeActivity activity, String account,
			String password) {
		this.activity = activity;
		this.account = account;
		this.password = password;
	}

	@Override
	public void handleMessage(Message msg) {
		// The register spinner is hidden for every code, including codes it does not handle.
		this.activity.registerLoading.setVisibility(View.INVISIBLE);
		if (msg.what == 1) {
			Toast.makeText(this.activity, R.string.msg_register_success,
					Toast.LENGTH_SHORT).show();
			// 注册成功后并转为登录面板
			if (activity.registerFrame.getVisibility() == View.VISIBLE) {
				activity.titlebarTitle.setText(R.string.title_activity_login);
				activity.registerFrame.setVisibility(View.GONE);
				activity.normalFrame.setVisibility(View.VISIBLE);
				activity.titlebarNext.setVisibility(View.VISIBLE);
			}

			// The registered account and password are placed in the login inputs before login() is
			// called.
			this.activity.usernameInput.setText(this.account);
			this.activity.passwordInput.setText(this.password);
			this.activity.login(activity.loginLayout);
		} else if (msg.what == 0) {
			activity.registerErrorText.setText(this.activity
					.getString(R.string.msg_register_fail));
			activity.registerTip.setVisibility(View.VISIBLE);
		} else if (msg.what == -1) {
			activity.registerErrorText.setText("注册异常");
			activity.registerTip.setVisibility(View.VISIBLE);
		}
	}
}
