/* Stand-in for the Tencent QQ open SDK (com.tencent.*), written for this project from its callers. It does no network. */
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Signs in as one local test account; the answer is posted on the main looper. */
public class QQAuth {
	/** A test sets this: 0 signs in (default), 1 the user cancels, 2 the sign-in fails. */
	public static int loginOutcome = 0;

	private static final String TEST_OPENID = "0000000000000000000000000000QQ01";
	private static final String TEST_ACCESS_TOKEN = "local-qq-test-token";
	private static final long TEST_EXPIRES_IN = 7776000L;

	private final QQToken token = new QQToken();

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		return token.accessToken != null && System.currentTimeMillis() < token.expiresAt;
	}

	public QQToken getQQToken() {
		return token;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (loginOutcome == 1) {
					listener.onCancel();
				} else if (loginOutcome == 2) {
					listener.onError(new UiError("login failed", "the local test sign-in was set to fail"));
				} else {
					token.openId = TEST_OPENID;
					token.accessToken = TEST_ACCESS_TOKEN;
					token.expiresAt = System.currentTimeMillis() + TEST_EXPIRES_IN * 1000;
					Map<String, Object> answer = new HashMap<String, Object>();
					answer.put("ret", 0);
					answer.put("openid", TEST_OPENID);
					answer.put("access_token", TEST_ACCESS_TOKEN);
					answer.put("expires_in", TEST_EXPIRES_IN);
					listener.onComplete(new JSONObject(answer));
				}
			}
		});
	}

	public void reAuth(Activity activity, String scope, IUiListener listener) {
		login(activity, scope, listener);
	}

	public void logout(Context context) {
		token.openId = null;
		token.accessToken = null;
		token.expiresAt = 0;
	}
}
