/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), written for this project from its callers. It does no network. */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
