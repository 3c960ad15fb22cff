/*
 * Applies a registration result code to the login activity, holding the username and password
 * given at construction. On code 1 it returns to the normal login frame, fills both fields with
 * those credentials and starts a login. Codes 0 and -1 show error text in the register tip.
 */
package com.pririto.factory;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class RegisterHandler extends Handler {
    final LoginActivity activity;
    private final String username;
    private final String password;

    RegisterHandler(LoginActivity activity, String username, String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    @Override
    public void handleMessage(Message msg) {
        // Hides the register spinner for every code, including ones not handled below.
        activity.registerLoading.setVisibility(View.INVISIBLE);

        if (msg.what == 1) {
            BaseApplication.showToast(activity, R.string.msg_register_success);
            // If the register frame is already hidden, the frame switch is skipped, but the
            // credentials are still filled in and login still runs.
            if (activity.registerFrame.getVisibility() == View.VISIBLE) {
                activity.titlebarTitle.setText(R.string.title_activity_login);
                activity.registerFrame.setVisibility(View.GONE);
                activity.normalFrame.setVisibility(View.VISIBLE);
                activity.titlebarNext.setVisibility(View.VISIBLE);
                activity.titlebarBack.setVisibility(View.GONE);
            }
            activity.username.setText(username);
            activity.password.setText(password);
            activity.login(activity.loginLayout);
        } else if (msg.what == 0) {
            activity.registerErrorText.setText(activity.getString(R.string.msg_register_fail));
            activity.registerTip.setVisibility(View.VISIBLE);
        } else if (msg.what == -1) {
            activity.registerErrorText.setText("注册异常");
            activity.registerTip.setVisibility(View.VISIBLE);
        }
    }
}
