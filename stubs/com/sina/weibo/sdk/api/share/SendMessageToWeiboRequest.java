/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), written for this project from its callers. It does no network. */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
	public WeiboMessage message;
}
