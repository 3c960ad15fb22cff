/*
 * Background loader for the user's app list that calls getAppList and reports to the activity's
 * handler: what 0 carries the result, 2 means a JSON parse error, and 1 means any other failure.
 */
package com.pririto.factory;

import android.os.Message;

import com.pririto.util.AppListResult;

import org.json.JSONException;

class AppListLoadRunnable implements Runnable {
    final MainActivity activity;
    private final boolean forceRefresh;

    AppListLoadRunnable(MainActivity activity, boolean forceRefresh) {
        this.activity = activity;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void run() {
        try {
            // The last argument is true on a forced refresh, while isCreated is set, or when the
            // login uid differs from pendingKey.
            AppListResult appList = activity.app.getAppList(activity.app.getLoginUid(), activity.app.getSessionId(),
                    "0", (forceRefresh || activity.app.isCreated) || !activity.app.getLoginUid().equals(activity.app.pendingKey));
            // These two fields are updated only after getAppList returns, so a failed load keeps
            // isCreated and the old pendingKey and asks for a refresh again next time.
            activity.app.isCreated = false;
            activity.app.pendingKey = activity.app.getLoginUid();

            Message msg = new Message();
            msg.obj = appList;
            msg.what = 0;
            activity.handler.sendMessage(msg);
        } catch (JSONException e) {
            activity.handler.sendEmptyMessage(2);
            e.printStackTrace();
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(1);
            e.printStackTrace();
        }
    }
}
