/* Stand-in for the Tencent QQ open SDK (com.tencent.*), written for this project from its callers. It does no network. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {
	/** A test sets this false to act as a phone whose QQ cannot sign in. */
	public static boolean ssoLoginSupported = true;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSupportSSOLogin(Activity activity) {
		return ssoLoginSupported;
	}
}
