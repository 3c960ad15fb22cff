/*
 * Turns messages sent to this handler into feedback on the authorize screen. The no-argument
 * Handler constructor ties it to the looper of the thread that builds it, so every message is
 * handled there. Codes 10 to 14 each show a fixed toast, long only for 11. Code 4 reads
 * activity.currentUser and starts either a partner login or an account login through the activity.
 * Any other code is ignored.
 */
package com.pririto.factory;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pririto.util.StringUtils;

class AuthorizeHandler extends Handler {

    final AuthorizeActivity activity;

    AuthorizeHandler(AuthorizeActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
        case 13:
            Toast.makeText(activity, "\u65E0\u6CD5\u8FDE\u63A5\u5230\u7F51\u7EDC!", Toast.LENGTH_SHORT).show();
            return;

        case 12:
            Toast.makeText(activity, "\u91CD\u7F6E\u5BC6\u7801\u51FA\u9519\u4E86!", Toast.LENGTH_SHORT).show();
            return;

        case 11:
            // Code 11 needs a non-null obj, since its text is spliced into the toast and toString
            // on null throws.
            Toast.makeText(activity, (new StringBuilder("\u5DF2\u7ECF\u91CD\u7F6E\u5BC6\u7801\u5E76\u53D1\u9001\u81F3:")).append(message.obj.toString()).append(", \u8BF7\u8FDB\u5165\u90AE\u7BB1\u67E5\u770B\u3002").toString(), Toast.LENGTH_LONG).show();
            return;

        case 10:
            Toast.makeText(activity, "\u8BF7\u7A0D\u540E!", Toast.LENGTH_SHORT).show();
            return;

        case 4:
            // Code 4 does nothing when there is no current user.
            if (activity.currentUser != null) {
                // A missing tag or mobile selects the partner route: the nickname falls back to an
                // empty string, while partnerUid and partnerType are read from getPhotoLarge and
                // getState.
                if (StringUtils.isEmpty(activity.currentUser.getTag()) || StringUtils.isEmpty(activity.currentUser.getMobile())) {
                    activity.partnerNickname = StringUtils.isEmpty(activity.currentUser.getNiname()) ? "" : activity.currentUser.getNiname();
                    activity.partnerUid = activity.currentUser.getPhotoLarge();
                    activity.partnerType = activity.currentUser.getState();
                    // An empty partnerUid ends the partner route without any request.
                    if (!StringUtils.isEmpty(activity.partnerUid))
                        activity.requestPartnerLogin(activity.partnerNickname, activity.partnerUid, activity.partnerType);
                } else {
                    // The next button stays disabled while the account login runs.
                    activity.normalTip.setVisibility(View.INVISIBLE);
                    activity.loadingImage.setVisibility(View.VISIBLE);
                    // The animations are set before showNext so the switch to the loading view
                    // plays them.
                    activity.loginViewSwitcher.setInAnimation(activity, com.pririto.factory.R.anim.push_right_in);
                    activity.loginViewSwitcher.setOutAnimation(activity, com.pririto.factory.R.anim.push_left_out);
                    activity.loginViewSwitcher.showNext();
                    activity.titlebarNext.setEnabled(false);
                    activity.requestLogin(activity.currentUser.getTag(), activity.currentUser.getMobile(), activity.currentUser.isChecked());
                }
                return;
            }
            return;

        case 14:
            Toast.makeText(activity, "\u6B63\u5728\u627E\u56DE,\u8BF7\u7A0D\u540E!", Toast.LENGTH_SHORT).show();
            return;
        }
    }

}
