/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), written for this project from its callers. It does no network. */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	/** A TextObject or an ImageObject. */
	public Object mediaObject;
}
