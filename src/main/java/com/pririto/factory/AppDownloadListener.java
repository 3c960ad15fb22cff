/*
 * Dialog click handler that dismisses the dialog and opens the app's download address with an
 * ACTION_VIEW intent. It prefers getUrl, falls back to getAndroidUrl, and shows a toast when both
 * are blank or the intent cannot be started.
 */
package com.pririto.factory;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.pririto.util.AppInfo;
import com.pririto.util.StringUtils;

class AppDownloadListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final AppInfo appInfo;

    AppDownloadListener(MainActivity activity, AppInfo appInfo) {
        this.activity = activity;
        this.appInfo = appInfo;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A blank primary URL falls through to the Android URL, but a failed launch of the primary
        // URL does not try the second one.
        if (!StringUtils.isBlank(appInfo.getUrl())) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appInfo.getUrl()));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity,
                        "无法用浏览器下载!", Toast.LENGTH_SHORT).show();
            }
        } else if (!StringUtils.isBlank(appInfo.getAndroidUrl())) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appInfo.getAndroidUrl()));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity,
                        "无法用浏览器下载!", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached only when both addresses are blank.
            Toast.makeText(activity,
                    "下载地址异常!", Toast.LENGTH_SHORT).show();
        }
    }
}
