/*
 * Main-thread handler for AuthorizeActivity's login results, chosen by message code. Code 1 with a
 * user returns id, display name and face as an OK result and finishes. Codes 0 and -1 show an
 * error and slide the login switcher back, and -2 marks a login in progress. Code -3 shows failure
 * and slides back only from the second panel.
 */
package com.pririto.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pririto.util.StringUtils;
import com.pririto.util.UserInfo2;

class AuthorizeLoginResultHandler extends Handler {
    final AuthorizeActivity activity;

    AuthorizeLoginResultHandler(AuthorizeActivity activity) {
        this.activity = activity;
    }

    private UserInfo2 userInfo;

    @Override
    public void handleMessage(Message msg) {
        // The loading image is hidden for every code, and code -2 then shows it again.
        activity.loadingImage.setVisibility(View.INVISIBLE);
        if (msg.what == 1) {
            userInfo = (UserInfo2) msg.obj;
            // A null user on code 1 leaves the activity open and shows nothing.
            if (userInfo != null) {
                Intent intent = new Intent();
                intent.putExtra("com.pririto.factory.factory_user_id", StringUtils.isBlank(userInfo.getId()) ? "" : userInfo.getId());
                // The avatar extra takes the nickname if it is not blank, else the tag, else an
                // empty string.
                intent.putExtra("com.pririto.factory.factory_user_avatar", StringUtils.isBlank(userInfo.getNiname()) ? (StringUtils.isBlank(userInfo.getTag()) ? "" : userInfo.getTag()) : userInfo.getNiname());
                // The face uses isEmpty rather than isBlank, so its check differs from the id and
                // name checks.
                intent.putExtra("com.pririto.factory.factory_user_face", StringUtils.isEmpty(userInfo.getFace()) ? "" : userInfo.getFace());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        } else if (msg.what == 0) {
            // msg.obj is the result description appended to the fail text, and a null obj prints
            // as "null".
            activity.errorText.setText(activity.getString(R.string.msg_login_fail) + msg.obj);
            activity.normalTip.setVisibility(View.VISIBLE);

            activity.loginViewSwitcher.setInAnimation(activity, R.anim.push_left_in);
            activity.loginViewSwitcher.setOutAnimation(activity, R.anim.push_right_out);
            // Unlike code -3, this moves back without checking which child is shown.
            activity.loginViewSwitcher.showPrevious();
            activity.titlebarNext.setEnabled(true);
        } else if (msg.what == -1) {
            activity.errorText.setText("登陆异常");
            activity.normalTip.setVisibility(View.VISIBLE);
            activity.loginViewSwitcher.setInAnimation(activity, R.anim.push_left_in);
            activity.loginViewSwitcher.setOutAnimation(activity, R.anim.push_right_out);
            activity.loginViewSwitcher.showPrevious();
            activity.titlebarNext.setEnabled(true);
        } else if (msg.what == -2) {
            // Code -2 hides the keyboard, shows the spinner and moves to the second panel only
            // from the first. It disables the next button, which codes 0, -1 and -3 enable again.
            activity.inputMethodManager.hideSoftInputFromWindow(activity.loginLayout.getWindowToken(), 0);
            activity.normalTip.setVisibility(View.INVISIBLE);
            activity.loadingImage.setVisibility(View.VISIBLE);
            if (activity.loginViewSwitcher.getDisplayedChild() == 0) {
                activity.loginViewSwitcher.setInAnimation(activity, R.anim.push_right_in);
                activity.loginViewSwitcher.setOutAnimation(activity, R.anim.push_left_out);
                activity.loginViewSwitcher.showNext();
            }
            activity.titlebarNext.setEnabled(false);
        } else if (msg.what == -3) {
            activity.errorText.setText("登陆失败");
            activity.normalTip.setVisibility(View.VISIBLE);
            // Child 1 is the panel that code -2 switches to.
            if (1 == activity.loginViewSwitcher.getDisplayedChild()) {
                activity.loginViewSwitcher.setInAnimation(activity, R.anim.push_left_in);
                activity.loginViewSwitcher.setOutAnimation(activity, R.anim.push_right_out);
                activity.loginViewSwitcher.showPrevious();
            }
            activity.titlebarNext.setEnabled(true);
        }
    }
}
