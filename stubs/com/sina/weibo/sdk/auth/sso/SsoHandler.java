/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), written for this project from its callers. It does no network. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/** Signs in as one local test account; the answer is posted on the main looper. */
public class SsoHandler {
	/** A test sets this: 0 signs in (default), 1 the user cancels, 2 the sign-in fails. */
	public static int authorizeOutcome = 0;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (authorizeOutcome == 1) {
					listener.onCancel();
				} else if (authorizeOutcome == 2) {
					listener.onWeiboException(new WeiboException("the local test sign-in was set to fail"));
				} else {
					Bundle values = new Bundle();
					values.putString("uid", "1000000001");
					values.putString("access_token", "local-weibo-test-token");
					values.putString("expires_in", "7776000");
					listener.onComplete(values);
				}
			}
		});
	}

	/** No sign-in activity is started here, so no result comes back to pass on. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
