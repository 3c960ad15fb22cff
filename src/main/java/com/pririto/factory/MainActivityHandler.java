/*
 * Applies messages sent to the main screen. Message 3 opens the progress dialog, and every other
 * message closes it before acting. Message 0 stores an AppListResult and refreshes the list, while
 * 1 and 2 show error toasts.
 */
package com.pririto.factory;

import android.os.Handler;
import android.os.Message;

import com.pririto.util.AppListResult;

class MainActivityHandler extends Handler {
    final MainActivity activity;

    MainActivityHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 3) {
            activity.showProgressDialog();
        } else {
            activity.dismissProgressDialog();
            switch (msg.what) {
                case 0: {
                    // A 0 message without an AppListResult payload still closes the dialog but
                    // leaves the current list alone.
                    if (msg.obj != null && msg.obj instanceof AppListResult) {
                        BaseApplication.currentAppList = (AppListResult) msg.obj;
                        activity.refreshAppList();
                    }
                    break;
                }
                case 1: {
                    BaseApplication.showToast(activity, "获取数据失败!");
                    break;
                }
                case 2: {
                    BaseApplication.showToast(activity, "数据异常");
                    break;
                }
                default:
                    break;
            }
            // Runs after any message other than 3, failures included. The flag lets the automatic
            // update check start at most once while it stays set, and the check runs only when a
            // network is available.
            if (!activity.isUpdateChecked) {
                //已检查更新
                activity.isUpdateChecked = true;

                if (BaseApplication.isNetworkAvailable()) {
                    // 自动检查更新
                    UpdateChecker.getInstance().checkUpdate(activity, false, false);
                }
            }
        }
    }

}
