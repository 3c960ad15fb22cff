/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), written for this project from its callers. It does no network. */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
