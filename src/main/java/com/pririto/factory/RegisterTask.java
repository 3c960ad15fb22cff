package com.pririto.factory;

import android.os.Message;

import com.pririto.util.ApiClient;
import com.pririto.util.UserInfo2;

class RegisterTask implements Runnable {
	private final String account;
	private final String password;
	private final String code;
	final AuthorizeActivity activity;
	
	RegisterTask(AuthorizeActivity activity, String account,
			String password, String code) {
		this.activity = activity;
		this.account = account;
		this.password = password;
		this.code = code;
	}

	@Override
	public void run() {
		try {

			if (!BaseApplication.isNetworkAvailable()) {
				activity.loginHandler.post(new NetworkToastTask(this));
				activity.loginHandler.sendEmptyMessage(-3);
				return;
			}

			UserInfo2 userInfo = ApiClient.specialLogin(
					this.account, this.password, this.code);
			if (userInfo == null) {
				activity.loginHandler.sendEmptyMessage(-3);
				return;
			}
			Message msg = new Message();
			boolean success = false;
			try {
				userInfo.setState(this.code);
				userInfo.setPhotoLarge(this.password);
				userInfo.setPhotoSmall(this.activity.partnerExpiresIn);
				userInfo.setPhoto(this.activity.partnerAccessToken);
				userInfo.setChecked(activity.rememberMeCheckBox
						.isChecked());
				success = userInfo.isSuccess();
				if (success) {
					this.activity.app.saveLogin(userInfo);
					msg.what = 1;
					msg.obj = userInfo;
				} else {
					msg.what = 0;
					msg.obj = userInfo.getResultDesc();
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = -1;
				msg.obj = e;
			}
			this.activity.loginHandler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			activity.loginHandler.sendEmptyMessage(-3);
		}
	}
}
