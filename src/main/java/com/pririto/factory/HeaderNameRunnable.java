/*
 * Shows the logged-in user's nickname, or else the tag, in the header view and clears the app's
 * isNameChanged flag.
 */
package com.pririto.factory;

import com.pririto.util.StringUtils;

class HeaderNameRunnable implements Runnable {
    final MainActivity activity;

    HeaderNameRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.app.isNameChanged = false;
        com.pririto.util.UserInfo2 user = activity.app.buildUserInfo();
        // With no user, or with a blank nickname and tag, the header text stays unchanged.
        if (null != user) {
            if (!StringUtils.isBlank(user.getNiname())) {
                activity.avatarView.setText(user.getNiname());
            } else if (!StringUtils.isBlank(user.getTag())) {
                activity.avatarView.setText(user.getTag());
            }

        }
    }
}
