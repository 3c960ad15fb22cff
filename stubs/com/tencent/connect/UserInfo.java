/* Stand-in for the Tencent QQ open SDK (com.tencent.*), written for this project from its callers. It does no network. */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Answers the local test account's profile on the main looper. */
public class UserInfo {
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(final IUiListener listener) {
		final Map<String, Object> answer = new HashMap<String, Object>();
		answer.put("ret", 0);
		answer.put("nickname", "QQ测试用户");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(new JSONObject(answer));
			}
		});
	}
}
