/*
 * Worker that logs in through a partner account with ApiClient.specialLogin and posts the outcome
 * to the activity's loginHandler. Being offline, getting a null user or an outer exception each
 * send -3. Otherwise it sends 1 with the saved user, 0 with the result description, or -1 with the
 * exception.
 */
package com.pririto.factory;

import android.os.Message;

import com.pririto.util.ApiClient;
import com.pririto.util.UserInfo2;

class AuthorizePartnerLoginTask implements Runnable {
	private final String nickname;
	private final String partnerUid;
	private final String partnerType;
	final AuthorizeActivity activity;
	
	AuthorizePartnerLoginTask(AuthorizeActivity activity, String nickname,
			String partnerUid, String partnerType) {
		this.activity = activity;
		this.nickname = nickname;
		this.partnerUid = partnerUid;
		this.partnerType = partnerType;
	}

	@Override
	public void run() {
		try {

			if (!BaseApplication.isNetworkAvailable()) {
				// The toast is posted to the handler's thread, and -3 then resets the login
				// screen.
				activity.loginHandler.post(new NetworkToastTask(this));
				activity.loginHandler.sendEmptyMessage(-3);
				return;
			}

			UserInfo2 userInfo = ApiClient.specialLogin(
					this.nickname, this.partnerUid, this.partnerType);
			if (userInfo == null) {
				activity.loginHandler.sendEmptyMessage(-3);
				return;
			}
			Message msg = new Message();
			boolean success = false;
			try {
				// The partner type, uid, expiry and access token go into the user's state and
				// photo fields, and remember-me goes into checked, before saveLogin receives the
				// object.
				userInfo.setState(this.partnerType);
				userInfo.setPhotoLarge(this.partnerUid);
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
