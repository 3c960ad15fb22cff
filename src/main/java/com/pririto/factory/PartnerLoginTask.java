/*
 * Worker for LoginActivity that logs in with a partner account through ApiClient.specialLogin and
 * reports to statusHandler. Being offline, getting no user or an outer exception each send -3.
 * Otherwise it sends 1 with the saved user, 0 with the result description, or -1 with the
 * exception.
 */
package com.pririto.factory;

import android.os.Message;

class PartnerLoginTask implements Runnable {
    final LoginActivity activity;
    private final String nickname;
    private final String partnerUid;
    private final String partnerType;

    PartnerLoginTask(LoginActivity activity, String nickname, String partnerUid, String partnerType) {
        this.activity = activity;
        this.nickname = nickname;
        this.partnerUid = partnerUid;
        this.partnerType = partnerType;
    }

    public void run() {
        try {
            if (!BaseApplication.isNetworkAvailable()) {
                // The no-network toast is posted on loginHandler, while every status code goes to
                // statusHandler.
                activity.loginHandler.post(new NoNetworkToast(this));
                activity.statusHandler.sendEmptyMessage(-3);
            } else {
                com.pririto.util.UserInfo2 userinfo = com.pririto.util.ApiClient.specialLogin(nickname, partnerUid, partnerType);

                if (null != userinfo) {
                    Message msg = new Message();
                    try {
                        // The partner type, uid, expiry and access token are copied into the
                        // user's state and photo fields, and remember-me into checked, before the
                        // success check.
                        userinfo.setState(partnerType);
                        userinfo.setPhotoLarge(partnerUid);
                        userinfo.setPhotoSmall(activity.partnerExpiresIn);
                        userinfo.setPhoto(activity.partnerAccessToken);
                        userinfo.setChecked(activity.rememberMe.isChecked());

                        if (userinfo.isSuccess()) {
                            // The login is saved only on success, and before the message is sent.
                            activity.app.saveLogin(userinfo);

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
                    activity.statusHandler.sendMessage(msg);
                } else {
                    activity.statusHandler.sendEmptyMessage(-3);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.statusHandler.sendEmptyMessage(-3);
        }
    }
}
