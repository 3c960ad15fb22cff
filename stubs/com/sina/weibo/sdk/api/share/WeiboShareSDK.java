/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), written for this project from its callers. It does no network. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
	/** A test sets these: whether the Weibo app is on the phone, and the API level it supports (0 = none). */
	public static boolean weiboAppInstalled = true;
	public static int weiboAppSupportApi = 10351;

	private static final String EXTRA_ERR_CODE = "weibo_resp_errcode";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new LocalWeiboShareAPI(context);
	}

	/**
	 * Accepts every share while the Weibo app is "installed" and answers errCode 0 the way the Weibo app
	 * does: by starting the sending activity again (single top) with the reply, for handleWeiboResponse.
	 */
	private static class LocalWeiboShareAPI implements IWeiboShareAPI {
		private final Context context;

		LocalWeiboShareAPI(Context context) {
			this.context = context;
		}

		public boolean isWeiboAppInstalled() {
			return weiboAppInstalled;
		}

		public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			// No download dialog is ever shown here, so the listener is never called.
		}

		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE))
				return false;
			BaseResponse response = new BaseResponse();
			response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			handler.onResponse(response);
			return true;
		}

		public boolean checkEnvironment(boolean showDownloadDialog) {
			return weiboAppInstalled;
		}

		public boolean registerApp() {
			return weiboAppInstalled;
		}

		public boolean isWeiboAppSupportAPI() {
			return weiboAppInstalled && weiboAppSupportApi > 0;
		}

		public int getWeiboAppSupportAPI() {
			return weiboAppInstalled ? weiboAppSupportApi : -1;
		}

		public boolean sendRequest(BaseRequest request) {
			if (!isWeiboAppSupportAPI() || request == null)
				return false;
			Intent reply = new Intent(context, context.getClass()).putExtra(EXTRA_ERR_CODE, 0)
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (!(context instanceof Activity))
				reply.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(reply);
			return true;
		}
	}
}
