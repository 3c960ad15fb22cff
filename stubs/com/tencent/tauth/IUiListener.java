/* Stand-in for the Tencent QQ open SDK (com.tencent.*), written for this project from its callers. It does no network. */
package com.tencent.tauth;

public interface IUiListener {
	/** @param response an org.json.JSONObject */
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
