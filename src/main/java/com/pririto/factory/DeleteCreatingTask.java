/*
 * Sends the delete request for one app and reports the outcome to the activity's workHandler with
 * what codes 1 (deleted), 2 (failed) or 3 (failed with a message); these match the cases
 * DeleteResultHandler handles.
 */
package com.pririto.factory;

import android.os.Message;

import com.pririto.util.ApiClient;
import com.pririto.util.MakeStatus;

class DeleteCreatingTask implements Runnable {
    final CreatingInfoActivity activity;
    private final String appId;

    DeleteCreatingTask(CreatingInfoActivity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    @Override
    public void run() {
        try {
            MakeStatus result = ApiClient.deleteApp(this.activity.app.getLoginUid(), this.appId);
            // Result codes "0" and "4" both count as a successful delete.
            if (result != null && ("0".equals(result.getResult()) || "4".equals(result.getResult()))) {
                try {
                    // Refreshes the app list; a failure here is only printed and success is still
                    // reported.
                    this.activity.app.getAppList(this.activity.app.getLoginUid(), this.activity.app.getSessionId(), "0", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.activity.workHandler.sendEmptyMessage(1);
            } else if (result != null && String.valueOf("5").equals(result.getResult())) {
                // Code "5" gets a ready message saying deletion is not possible within one minute,
                // carried to the handler in msg.obj.
                Message resultMsg = this.activity.workHandler.obtainMessage(3, "1分钟内无法删除，请稍后再试!");
                this.activity.workHandler.sendMessage(resultMsg);
            } else {
                this.activity.workHandler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.workHandler.sendEmptyMessage(2);
        }
    }
}
