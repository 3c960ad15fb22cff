/*
 * Turns message codes from a share attempt into feedback on the owning QQEntryActivity. Codes 0 to
 * 3 each show a toast and finish the activity, and codes 0 and 1 also dismiss the static progress
 * dialog. Any other code is ignored.
 */
package com.pririto.factory.wxapi;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.tauth.UiError;

class TweetResultHandler extends Handler{

	final QQEntryActivity activity;
	
	TweetResultHandler(QQEntryActivity a){
		activity = a;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 0: {// 分享成功
			msg.obj.toString();
			msg.getData().getString("response");
			QQEntryActivity.dismissProgressDialog();
			Toast.makeText(activity, "分享至微博成功!", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
			break;

		case 1: {//分享错误，提示错误
			// Code 1 needs msg.obj to be a UiError; any other object fails this cast.
			UiError e = (UiError) msg.obj;
			Toast.makeText(activity, "分享出错了!, errorMsg:" + e.errorMessage
                    + "errorDetail:" + e.errorDetail + ", onError", Toast.LENGTH_SHORT).show();
			QQEntryActivity.dismissProgressDialog();
			activity.finish();
		}
			break;

		case 2: {// 提示已经取消分享
			Toast.makeText(activity, "取消分享至腾讯微博", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
			break;
			
		case 3: {// 提示认证过期, 需要重新登录
			Toast.makeText(activity, "授权过期!请重新登录", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
			break;
		}
	}
	
}
