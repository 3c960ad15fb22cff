package com.pririto.factory;

import android.os.Handler;
import android.os.Message;

import com.pririto.util.ApiClient;
import com.pririto.util.MakeStatus;

class CheckAccountThread extends Thread {
    final LoginActivity activity;
    private final String username;
    private final String password;
    private final String verifyCode;
    private final Handler resultHandler;

    CheckAccountThread(LoginActivity activity, String username, String password, String verifyCode, Handler resultHandler) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.verifyCode = verifyCode;
        this.resultHandler = resultHandler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        try {
            MakeStatus status = ApiClient.register(username, password, verifyCode);
            if (status != null && "0".equals(status.getResult())) {
                msg.what = 1;
            } else {
                msg.what = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = -1;
        }
        resultHandler.sendMessage(msg);
    }
}
