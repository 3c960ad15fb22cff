/*
 * Weibo SDK download listener for WeiboEntryActivity; cancelling shows a short toast and does
 * nothing else.
 */
package com.pririto.factory.wxapi;

import android.widget.Toast;

import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;

class WeiboDownloadListener implements IWeiboDownloadListener
{

    WeiboDownloadListener(WeiboEntryActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onCancel()
    {
        // The toast text begins with a tab character.
        Toast.makeText(activity, "\t\u53D6\u6D88\u4E0B\u8F7D", Toast.LENGTH_SHORT).show();
    }

    final WeiboEntryActivity activity;
}
