/*
 * Runs ApiClient.register on its own thread and reports the outcome to resultHandler through
 * msg.what. It sends 1 when the returned status has result "0", 0 when the status is null or has
 * another result, and -1 when the call throws.
 */
package com.pririto.factory;

import android.os.Handler;
import android.os.Message;

import com.pririto.util.ApiClient;
import com.pririto.util.MakeStatus;

class RegisterThread extends Thread {
    final LoginActivity activity;
    private final String nickname;
    private final String email;
    private final String password;
    private final Handler resultHandler;

    RegisterThread(LoginActivity activity, String nickname, String email, String password, Handler resultHandler) {
        this.activity = activity;
        this.nickname = nickname;
        this.email = email;
        this.password = password;
        this.resultHandler = resultHandler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        try {
            MakeStatus status = ApiClient.register(nickname, email, password);
            if (status != null && "0".equals(status.getResult())) {
                msg.what = 1;
            } else {
                msg.what = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = -1;
        }
        // The message is sent on every path, and the handler runs it on its own looper's thread,
        // so UI work belongs there.
        resultHandler.sendMessage(msg);
    }
}
