/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), written for this project from its callers. It does no network. */
package com.sina.weibo.sdk.api.share;

/** What IWeiboShareAPI.sendRequest takes. */
public class BaseRequest {
	public String transaction;
}
