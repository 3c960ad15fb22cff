/*
 * Sends a user suggestion from a background thread and reports to the activity's messageHandler
 * with exactly one message. That message is 13 with a thanks text on success, or 12 with an error
 * text. The request carries the app's version code, the login uid and a text built from the
 * contact and content given to the constructor.
 */
package com.pririto.factory;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import com.pririto.util.ApiClient;
import com.pririto.util.MakeStatus;
import com.pririto.util.StringUtils;

class SuggestionSubmitThread extends Thread {
    final PublishSuggestionActivity activity;

    private final String contact;
    private final String suggestionContent;

    SuggestionSubmitThread(PublishSuggestionActivity activity, String contact, String suggestionContent) {
        super();
        this.activity = activity;
        this.contact = contact;
        this.suggestionContent = suggestionContent;
    }

    @Override
    public void run() {
        MakeStatus status;
        Message msg;
        // With no network, no request is made and the network error text is sent.
        if (!BaseApplication.isNetworkAvailable()) {
            msg = new Message();
            msg.what = 12;
            msg.obj = "无法连接到网络!";
            activity.messageHandler.sendMessage(msg);
        } else {
            try {
                int versionCode = 0;
                // If this app's own package info cannot be found, versionCode stays 0 and the
                // request is still sent with "0".
                try {
                    PackageInfo info = activity.getPackageManager().getPackageInfo(
                            activity.getPackageName(), 0);
                    versionCode = info.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String text;
                // With an empty contact, the content is sent alone. Otherwise it is sent as
                // "contact:content", for example "me@example.com:crash on start".
                if (StringUtils.isEmpty(contact)) {
                    text = suggestionContent;
                } else {
                    text = contact + ":" + suggestionContent;
                }
                status = ApiClient.writeMsg(String.valueOf(versionCode),
                        activity.app.getLoginUid(), text);
                if (status != null) {
                    // Only result "0" counts as success, and returning here keeps the error
                    // message below from following it. A null status, any other result or an
                    // exception falls through to the generic error.
                    if ("0".equals(status.getResult())) {
                        msg = new Message();
                        msg.what = 13;
                        msg.obj = "感谢您的意见与建议！";
                        activity.messageHandler.sendMessage(msg);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            msg = new Message();
            msg.what = 12;
            msg.obj = "出错了";
            activity.messageHandler.sendMessage(msg);
        }
    }

}
