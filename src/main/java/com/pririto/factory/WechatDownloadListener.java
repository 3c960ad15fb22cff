package com.pririto.factory;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * The "下载" button of the dialog shown when WeChat is not installed: opens WeChat in the market.
 */
class WechatDownloadListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    WechatDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.tencent.mm"));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "抱歉，出错啦!", Toast.LENGTH_SHORT).show();
        }
    }
}
