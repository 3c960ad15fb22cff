/*
 * Runs the network login off the UI thread and sends exactly one message to the activity's
 * statusHandler. The message carries 1 with the user info on success, 0 with the result
 * description on refusal, or -1 with the exception on any failure. Only a successful login is
 * saved through the application object.
 */
package com.pririto.factory;

import android.os.Message;

import com.pririto.util.ApiClient;
import com.pririto.util.UserInfo2;

class LoginThread extends Thread {
    final LoginActivity activity;
    private final String username;
    private final String password;
    private final boolean remember;

    LoginThread(LoginActivity activity, String username, String password, boolean remember) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.remember = remember;
    }

    @Override
    public void run() {
        Message msg = new Message();

        try {
            // Any exception here or below, including one from a null result, ends in code -1
            // rather than escaping the thread.
            UserInfo2 userinfo = ApiClient.login(username, password);

            userinfo.setTag(username);
            userinfo.setMobile(password);
            userinfo.setChecked(remember);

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
    }
}
