/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), written for this project from its callers. It does no network. */
package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers on the main looper, from this machine: users/show.json gives the local test account's profile;
 * any other API answers a Weibo error.
 */
public class AsyncWeiboRunner {
	public static void requestAsync(final String url, WeiboParameters params, String method, final RequestListener listener) {
		final Map<String, Object> answer = new HashMap<String, Object>();
		final boolean userShow = url.endsWith("/users/show.json") && params.get("uid") != null;
		if (userShow) {
			answer.put("id", params.get("uid"));
			answer.put("screen_name", "微博测试用户");
		} else {
			answer.put("error", "not served by the local stand-in");
			answer.put("error_code", "10000");
			answer.put("request", url);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (userShow)
					listener.onComplete(new JSONObject(answer).toString());
				else
					listener.onWeiboException(new WeiboException(new JSONObject(answer).toString()));
			}
		});
	}
}
