/*
 * Sends a nickname change from a background thread and reports to the settings handler with
 * exactly one message. That message is 13 carrying the MakeStatus on success, or 12 carrying error
 * text.
 */
package com.pririto.factory;

import android.os.Message;

import com.pririto.util.ApiClient;
import com.pririto.util.MakeStatus;

class NicknameUpdateThread extends Thread {
    final Setting setting;
    private final String nickname;

    NicknameUpdateThread(Setting setting, String nickname) {
        super();
        this.setting = setting;
        this.nickname = nickname;
    }

    @Override
    public void run() {
        MakeStatus status;
        Message msg;
        // Without a network the request is not attempted at all.
        if (!BaseApplication.isNetworkAvailable()) {
            msg = new Message();
            msg.what = 12;
            msg.obj = "无法连接到网络!";
            setting.handler.sendMessage(msg);
        } else {
            try {
                status = ApiClient.updateUserInfo(setting.app.getLoginUid(), nickname);
                if (status != null) {
                    // Only result "0" counts as success, and the return keeps the error message
                    // below from also being sent. A null status, any other result or an exception
                    // falls through to the generic error.
                    if ("0".equals(status.getResult())) {
                        msg = new Message();
                        msg.what = 13;
                        msg.obj = status;
                        setting.handler.sendMessage(msg);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            msg = new Message();
            msg.what = 12;
            msg.obj = "出错了";
            setting.handler.sendMessage(msg);
        }
    }

}
