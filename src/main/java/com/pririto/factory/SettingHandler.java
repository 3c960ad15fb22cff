/*
 * Drives the settings screen from messages. Code 10 submits the stored nickname, 11 shows
 * progress, 12 hides progress and shows the error text, and 13 applies a successful nickname
 * change.
 */
package com.pririto.factory;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pririto.util.MakeStatus;

class SettingHandler extends Handler {
    final Setting activity;

    SettingHandler(Setting activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 10) {
            // 准备发送数据
            activity.submitNickname(activity.nickname);
        } else if (msg.what == 11) {
            activity.showProgress();
        } else if (msg.what == 13) {
            activity.hideProgress();
            Toast.makeText(activity, "修改昵称成功!", Toast.LENGTH_SHORT).show();
            // Code 13 must carry a MakeStatus, as NicknameUpdateThread sends. Its label becomes
            // the preference title and, when app is set, is saved as user.name with isNameChanged
            // raised.
            MakeStatus result = (MakeStatus) msg.obj;
            activity.myInfoPref.setTitle(result.getLabel());
            if (activity.app != null) {
                if (result.getNote().equals(result.getNote())) {
                    // 在线帐号昵称已更新，本地同步
                    activity.app.putPref("user.name", result.getLabel());

                    activity.app.isNameChanged = true;
                }
            }
        } else if (msg.what == 12) {
            activity.hideProgress();
            Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
    }

}
