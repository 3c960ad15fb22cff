/*
 * Handles the share-type choice. Items 0 and 1 set activity.shareScene to the same number, start
 * the share and hide the share layout. Any other item leaves shareScene at 0 and returns without
 * sharing.
 */
package com.pririto.factory;

import android.content.DialogInterface;
import android.view.View;

class ShareTypeDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ShareTypeDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.shareScene = 0;

        if (which == 0) {
            activity.shareScene = 0;
        } else if (1 == which) {
            activity.shareScene = 1;
        } else {
            // 只处理前两个选项
            return;
        }

        // The share by scene runs only when handleShareButton returns false for this button.
        if (!activity.handleShareButton(R.id.btn_share_weixin)) {
            activity.shareWechatByType(activity.shareScene);
        }

        activity.shareLayout.setVisibility(View.GONE);
    }

}
