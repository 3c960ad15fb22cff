/*
 * Turns integer result codes into login-screen updates on the thread whose looper it was created
 * on. Codes 0, -1 and -3 report a failure, show the tip, move the view switcher back and re-enable
 * the title bar next button. Code -2 enters a waiting state. Code 1 passes success on to the
 * activity's loginHandler.
 */
package com.pririto.factory;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class LoginResultHandler extends Handler {
    final LoginActivity activity;

    LoginResultHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message hides the spinner first; only the -2 branch shows it again.
        activity.loading.setVisibility(View.INVISIBLE);

        if (msg.what == 1) {
            // Success does no UI work here; it is forwarded as code 2 to the activity's
            // loginHandler.
            activity.loginHandler.sendEmptyMessage(2);
        } else if (msg.what == 0) {
            // msg.obj is appended as text; LoginThread puts the result description there for code
            // 0.
            activity.errorText.setText(activity.getString(R.string.msg_login_fail) + msg.obj);
            activity.normalTip.setVisibility(View.VISIBLE);

            activity.viewSwitcher.setInAnimation(activity, R.anim.push_left_in);
            activity.viewSwitcher.setOutAnimation(activity, R.anim.push_right_out);
            // Unlike the -3 branch, this calls showPrevious without checking which child is
            // displayed.
            activity.viewSwitcher.showPrevious();
            activity.titlebarNext.setEnabled(true);
        } else if (msg.what == -1) {
            activity.errorText.setText("登陆异常");
            activity.normalTip.setVisibility(View.VISIBLE);

            activity.viewSwitcher.setInAnimation(activity, R.anim.push_left_in);
            activity.viewSwitcher.setOutAnimation(activity, R.anim.push_right_out);
            activity.viewSwitcher.showPrevious();
            activity.titlebarNext.setEnabled(true);
        } else if (msg.what == -2) {
            activity.inputMethodManager.hideSoftInputFromWindow(activity.loginLayout.getWindowToken(), 0);
            activity.normalTip.setVisibility(View.INVISIBLE);
            activity.loading.setVisibility(View.VISIBLE);

            // Slides forward only from child 0, so a repeated -2 message leaves the switcher where
            // it is.
            if (activity.viewSwitcher.getDisplayedChild() == 0) {
                activity.viewSwitcher.setInAnimation(activity, R.anim.push_right_in);
                activity.viewSwitcher.setOutAnimation(activity, R.anim.push_left_out);
                activity.viewSwitcher.showNext();
            }
            // Next stays disabled here until a failure code (0, -1 or -3) re-enables it.
            activity.titlebarNext.setEnabled(false);
        } else if (msg.what == -3) {
            activity.errorText.setText("登陆失败");
            activity.normalTip.setVisibility(View.VISIBLE);

            if (1 == activity.viewSwitcher.getDisplayedChild()) {
                activity.viewSwitcher.setInAnimation(activity, R.anim.push_left_in);
                activity.viewSwitcher.setOutAnimation(activity, R.anim.push_right_out);
                activity.viewSwitcher.showPrevious();
            }
            activity.titlebarNext.setEnabled(true);
        }
    }

}
