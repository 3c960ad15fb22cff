/* Stand-in for the Tencent QQ open SDK (com.tencent.*), written for this project from its callers. It does no network. */
package com.tencent.connect.auth;

/** The session of one QQAuth: filled by login, emptied by logout. */
public class QQToken {
	String openId;
	String accessToken;
	long expiresAt;

	public String getOpenId() {
		return openId;
	}
}
