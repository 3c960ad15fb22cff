/* Stand-in for the Tencent QQ open SDK (com.tencent.*), written for this project from its callers. It does no network. */
package com.tencent.t;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

import java.util.Collections;

/** Tencent Weibo posts: each is accepted and answered with ret 0 on the main looper. */
public class Weibo {
	public Weibo(Context context, QQToken token) {
	}

	public void sendText(String text, IUiListener listener) {
		answerPosted(listener);
	}

	public void sendPicText(String text, String picFile, IUiListener listener) {
		answerPosted(listener);
	}

	private static void answerPosted(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
			}
		});
	}
}
