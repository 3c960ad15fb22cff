/*
 * Fetches the logged-in user's info. Only when it has a nickname and its id equals the login uid
 * does it save that nickname as user.name and call scheduleRefresh. Any other outcome, or an
 * exception, leaves the preference untouched and schedules nothing.
 */
package com.pririto.factory;

import com.pririto.util.UserInfo2;

class UserInfoRefreshRunnable implements Runnable {
    final MainActivity activity;

    UserInfoRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 调用接口刷新account
        try {
            UserInfo2 userInfo = activity.app.getUserInfo(activity.app.getLoginUid(),
                    activity.app.getLoginUid(), true);
            if (userInfo != null && userInfo.getNiname() != null && userInfo.getId() != null
                    && userInfo.getId().equals(activity.app.getLoginUid())) {
                activity.app.putPref("user.name", userInfo.getNiname());
                activity.scheduleRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
