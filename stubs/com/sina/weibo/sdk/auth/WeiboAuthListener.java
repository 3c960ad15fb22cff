/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), written for this project from its callers. It does no network. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	/** @param values uid, access_token and expires_in (seconds), as strings */
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
