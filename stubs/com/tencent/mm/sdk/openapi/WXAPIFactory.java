/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), written for this project from its callers. It does no network. */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	/** Extra of the reply intent that carries BaseResp.errCode. */
	private static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new LocalWXAPI(context);
	}

	/**
	 * Accepts every share that carries a message and answers ERR_OK the way WeChat does: by starting the
	 * app's &lt;package&gt;.wxapi.WXEntryActivity with the reply, which hands it to handleIntent.
	 */
	private static class LocalWXAPI implements IWXAPI {
		private final Context context;

		LocalWXAPI(Context context) {
			this.context = context;
		}

		public boolean registerApp(String appId) {
			return true;
		}

		public boolean sendReq(BaseReq req) {
			if (!(req instanceof SendMessageToWX.Req) || ((SendMessageToWX.Req) req).message == null)
				return false;
			Intent reply = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
					.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			if (!(context instanceof Activity))
				reply.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(reply);
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE))
				return false;
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			handler.onResp(resp);
			return true;
		}
	}
}
