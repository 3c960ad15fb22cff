package com.pririto.factory;

import android.os.Message;

class LoginTask implements Runnable {
    final LoginActivity activity;
    private final String username;
    private final String password;
    private final String verifyCode;

    LoginTask(LoginActivity activity, String username, String password, String verifyCode) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.verifyCode = verifyCode;
    }

    public void run() {
        try {
            if (!BaseApplication.isNetworkAvailable()) {
                activity.loginHandler.post(new NoNetworkToast(this));
                activity.statusHandler.sendEmptyMessage(-3);
            } else {
                com.pririto.util.UserInfo2 userinfo = com.pririto.util.ApiClient.specialLogin(username, password, verifyCode);

                if (null != userinfo) {
                    Message msg = new Message();
                    try {
                        userinfo.setState(verifyCode);
                        userinfo.setPhotoLarge(password);
                        userinfo.setPhotoSmall(activity.partnerExpiresIn);
                        userinfo.setPhoto(activity.partnerAccessToken);
                        userinfo.setChecked(activity.rememberMe.isChecked());

                        if (userinfo.isSuccess()) {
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
