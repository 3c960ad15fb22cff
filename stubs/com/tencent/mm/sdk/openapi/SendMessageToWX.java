/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), written for this project from its callers. It does no network. */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public WXMediaMessage message;
		/** 0 = a friend, 1 = Moments. */
		public int scene;
	}
}
