/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), written for this project from its callers. It does no network. */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	/** 0 = shared, 1 = cancelled, 2 = failed (with errMsg). */
	public int errCode;
	public String errMsg;
}
