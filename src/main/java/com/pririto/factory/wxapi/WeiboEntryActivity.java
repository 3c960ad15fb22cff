/*
 * Runs Weibo single sign-on or shares intent content through the Weibo client, depending on how it
 * is started. The LOGIN_WEIBO_OAUTH action calls startAuthorize, which rebuilds the static auth,
 * token and SsoHandler, and the client's result returns through onActivityResult to
 * handleAuthResult. saveTokenInfo reads the static token, requests the user's profile and copies
 * uid, token and expiry into fields. Otherwise the SHARE_TO_WEIBO extra leads to
 * handleShareIntent, which checks the client and picks the multi-message or single-message request
 * by its API level. The client's reply reaches onResponse through handleWeiboResponse, called from
 * onNewIntent or from onCreate after a restart, and is shown as a toast before the activity
 * closes.
 */
package com.pririto.factory.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.pririto.util.StringUtils;
import com.pririto.factory.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WeiboEntryActivity extends Activity implements IWeiboHandler.Response {
	private IWeiboShareAPI shareApi;
	
	/**
	 * Static, so the auth objects and token outlive this instance; each startAuthorize call
	 * replaces all three.
	 */
	static WeiboAuth weiboAuth;
	static Oauth2AccessToken accessToken;
	static SsoHandler ssoHandler;
	/**
	 * Set when onCreate sees the LOGIN_WEIBO_OAUTH action.
	 */
	boolean loginRequested = false;
	boolean sharing = false;
	/**
	 * Receives the codes this class posts, such as -2 and -3.
	 */
	final Handler handler = new WeiboResultHandler(this);
	
	// 用与操作 weibo 服务器端的 REST API
	private WeiboUserApi userInfoRequest;

	// 发送"用户信息"的请求后，用于接收是否成功
	private RequestListener userInfoListener = new WeiboRequestListener(this);

	/**
	 * uid, token and expiresTime are filled by saveTokenInfo from accessToken.
	 */
	String displayName, uid, token, expiresTime;

	/**
	 * Source order is an existing local file, then a URL, then raw data, and the method returns
	 * null only when none of the three is given. With a URL only imageData is copied, so a URL
	 * without data yields an object with neither path nor data set.
	 */
	private ImageObject buildImageObject(String imageFile, String imageUrl, byte[] imageData){
		ImageObject imageObject = new ImageObject();
		if (!StringUtils.isEmpty(imageFile) && new File(imageFile).exists()) {
			// use file and path
			imageObject.imagePath = imageFile;
		}
		else if(imageUrl != null){
			//图片链接
			if (imageData != null){
				imageObject.imageData = imageData;
			}
		}
		else if(imageData != null){
			imageObject.imageData = imageData;
		}
		else {
			imageObject = null;
		}
		return imageObject;
	}
	
	private void startOAuth(){
		try {
		startAuthorize();
		} catch (Exception e) {
			e.printStackTrace();
			// -3 tells the handler that starting authorization threw.
			handler.sendEmptyMessage(-3);
		}
	}
	
	private void handleShareIntent(Intent intent){
		try {
			// 检查微博客户端环境是否正常，如果未安装微博，弹出对话框询问用户下载微博客户端

			if (shareApi.checkEnvironment(true)) {
				// 注册到新浪微博
				shareApi.registerApp();

				// 检查微博客户端是否支持 微博SDK
				if (shareApi.isWeiboAppSupportAPI()) {
					int weiboSDKVersionCode = shareApi.getWeiboAppSupportAPI();
					// Clients reporting API level 10351 or higher get the multi-message request;
					// lower levels get a request with a single media object.
					if (weiboSDKVersionCode >= 10351) {
						shareMultiMessage(intent);
					} else {
						shareSingleMessage(intent);
					}
				} else {
					Toast.makeText(
							this,
							"微博客户端不支持 SDK分享或微博客户端未安装或微博客户端是非官方版本。",
							Toast.LENGTH_SHORT).show();

					finish();
				}

			}
			else{
				// A failed environment check with the client installed leads to neither a toast
				// nor finish here.
				if(!shareApi.isWeiboAppInstalled()){
					Toast.makeText(this,"请先安装新浪微博客户端",Toast.LENGTH_LONG).show();
					finish();
				}
			}
		} catch (WeiboShareException e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	/**
	 * 记录 Token 信息并请求用户信息
	 * @param tokenExisted 是否已存在 Token
	 */
	void saveTokenInfo(boolean tokenExisted){
		// Kept as the text if formatting the expiry time throws.
		String date = "date:";
		try {
			Date d = new Date(accessToken.getExpiresTime());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			date = sdf.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String format = getString(R.string.weibosdk_token_to_string_format_1);
		String message = String.format(format, accessToken.getToken(), date);
		
		if(tokenExisted){
			message = getString(R.string.weibosdk_token_has_existed) + "\n" + message;
		}
		
		// 创建 WeiboUserApi 对象
		userInfoRequest = new WeiboUserApi(accessToken);

		// 发送 “用户信息” 请求到新浪微博服务器
		userInfoRequest.getUserInfo(Long.parseLong(accessToken.getUid()), userInfoListener);

		// Assigned only after the profile request above. A non-numeric uid, such as the empty one
		// startAuthorize sets, makes parseLong throw first, and these fields keep their old
		// values.
		uid = accessToken.getUid();
		expiresTime = String.valueOf(accessToken.getExpiresTime());
		token = accessToken.getToken();
	}
	
	/**
	 * 启动 SSO 授权逻辑
	 */
	private void startAuthorize() {
		// -2 is posted before the auth objects exist.
		handler.sendEmptyMessage(-2);
		// 创建授权对象
		weiboAuth = new WeiboAuth(WeiboEntryActivity.this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		// The shared token is reset to an empty uid and token with expiry 0 before authorizing, so
		// no values from an earlier login remain.
		accessToken = new Oauth2AccessToken();
		accessToken.setUid("");
		accessToken.setToken("");
		accessToken.setExpiresTime(0);
		
		ssoHandler = new SsoHandler(this, weiboAuth);
        ssoHandler.authorize(new WeiboTokenListener(this));
	}
	
	private void shareSingleMessage(Intent intent) {
		final int K_SHARE_TO_WEIBO_CONTENT_TYEP_TEXT = 1;
		final int K_SHARE_TO_WEIBO_CONTENT_TYEP_IMAGE = 5;
		
		// Defaults to text when absent; any value other than 5 is treated as text.
		int nShareTo = intent.getIntExtra("com.pririto.factory.SHARE_TO_WEIBO_CONTENT_TYEP", K_SHARE_TO_WEIBO_CONTENT_TYEP_TEXT);
		String content = intent.getStringExtra("com.pririto.factory.SHARE_MSG_CONTENT");
		
		String imageFile = intent.getStringExtra("com.pririto.factory.SHARE_MSG_IMAGE_FILE");
		String imageUrl = intent.getStringExtra("com.pririto.factory.SHARE_MSG_IMAGE_URL");
		byte[] imageData = intent.getByteArrayExtra("com.pririto.factory.SHARE_MSG_IMAGE_DATA");
		
		WeiboMessage weiboMessage = new WeiboMessage();
		
		// Only the image type uses an image, and it falls back to text when no image source is
		// given; every other type sends text.
		if(K_SHARE_TO_WEIBO_CONTENT_TYEP_IMAGE == nShareTo){
			weiboMessage.mediaObject = buildImageObject(imageFile, imageUrl, imageData);
			
			if(weiboMessage.mediaObject == null){
			// 1. 初始化微博的分享消息  
			// 用户可以分享文本、图片、网页、音乐、视频中的一种  
				TextObject weibotext = new TextObject();
				
				if(StringUtils.isEmpty(content))
					weibotext.text = "";
				else
					weibotext.text = content;
				
				weiboMessage.mediaObject = weibotext;
			}
		}
		else{
			// 1. 初始化微博的分享消息  
			// 用户可以分享文本、图片、网页、音乐、视频中的一种  
			TextObject weibotext = new TextObject();
			
			if(StringUtils.isEmpty(content))
				weibotext.text = "";
			else
				weibotext.text = content;
			
			weiboMessage.mediaObject = weibotext;
		}
		
		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		shareApi.sendRequest(request);
	}
	
	private void shareMultiMessage(Intent intent) {
		final int K_SHARE_TO_WEIBO_CONTENT_TYEP_TEXT = 1;
		final int K_SHARE_TO_WEIBO_CONTENT_TYEP_IMAGE = 5;
		
		int nShareTo = intent.getIntExtra("com.pririto.factory.SHARE_TO_WEIBO_CONTENT_TYEP", K_SHARE_TO_WEIBO_CONTENT_TYEP_TEXT);
		String content = intent.getStringExtra("com.pririto.factory.SHARE_MSG_CONTENT");
		
		String imageFile = intent.getStringExtra("com.pririto.factory.SHARE_MSG_IMAGE_FILE");
		String imageUrl = intent.getStringExtra("com.pririto.factory.SHARE_MSG_IMAGE_URL");
		byte[] imageData = intent.getByteArrayExtra("com.pririto.factory.SHARE_MSG_IMAGE_DATA");
		
		// 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		
		if(K_SHARE_TO_WEIBO_CONTENT_TYEP_IMAGE == nShareTo){
			ImageObject imageObject = buildImageObject(imageFile, imageUrl, imageData);
			// actionUrl is set to imageUrl whenever the image did not come from an existing local
			// file, including the data-only case where imageUrl is null.
			if(imageObject != null && (StringUtils.isEmpty(imageFile) ||  !new File(imageFile).exists())){
				imageObject.actionUrl = imageUrl;
			}
			weiboMessage.mediaObject = imageObject;
			
			if(weiboMessage.mediaObject == null){
				// 1. 初始化微博的分享消息  
				// 用户可以分享文本、图片、网页、音乐、视频中的一种  
				TextObject weibotext = new TextObject();
				
				if(StringUtils.isEmpty(content))
					weibotext.text = "";
				else
					weibotext.text = content;
			
				// For the image type, text is attached only when there is no image.
				weiboMessage.textObject = weibotext;
			}
		}
		else if(K_SHARE_TO_WEIBO_CONTENT_TYEP_TEXT == nShareTo){
			TextObject weibotext = new TextObject();
	
			if(StringUtils.isEmpty(content))
				weibotext.text = "";
			else
				weibotext.text = content;
	
			weiboMessage.textObject = weibotext;
			
			// The text type also carries an image when any source is given.
			weiboMessage.imageObject = buildImageObject(imageFile, imageUrl, imageData);
		}
		else{
			// 1. 初始化微博的分享消息  
			// 用户可以分享文本、图片、网页、音乐、视频中的一种  
			TextObject weibotext = new TextObject();
			
			if(StringUtils.isEmpty(content))
				weibotext.text = "";
			else
				weibotext.text = content;
			
			// Other types put the text in mediaObject rather than textObject.
			weiboMessage.mediaObject = weibotext;
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		if(!shareApi.sendRequest(request)){
			Toast.makeText(this, "分享至新浪微博失败!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	protected void handleAuthResult(int requestCode, int resultCode, final Intent data){
		// SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
		if (ssoHandler != null) {
			try {
				// Exceptions from the SSO callback are printed and ignored.
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        handleAuthResult(requestCode, resultCode, data);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String action = getIntent().getAction();
		if(!StringUtils.isEmpty(action) && action.equals("com.pririto.factory.LOGIN_WEIBO_OAUTH")){
			// The login path returns before shareApi is created, so no share or response handling
			// is set up in this mode.
			loginRequested = true;
			
			startOAuth();
			return;
		}
		
		// 创建微博分享接口实例
		shareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		
		if(!shareApi.isWeiboAppInstalled()){
			// The download listener is registered only when the Weibo client is missing.
			shareApi.registerWeiboDownloadListener(new WeiboDownloadListener(this));
		}

		// 当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），
		// 需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
		// 执行成功，返回 true，并调用 {@link IWeiboHandler.Response#onResponse}；
		// 失败返回 false，不调用上述回调
		if (savedInstanceState != null) {
			shareApi.handleWeiboResponse(getIntent(), this);
		}
		
		boolean handled = false;
		try {
			if("com.pririto.factory.SHARE_TO_WEIBO".equals(getIntent().getStringExtra("com.pririto.factory.FRAMEWORK_SHARE_TO"))){
				handleShareIntent(getIntent());
				handled = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Closes when the share extra is absent or handleShareIntent throws something other than
		// WeiboShareException.
		if(!handled)
			finish();
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        shareApi.handleWeiboResponse(intent, this);
	}
	
	/**
     * @see {@link Activity#onPause}
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
    
	@Override
	public void onResponse(BaseResponse baseResp) {
		String message = null;
		// Codes other than 0, 1 and 2 leave message null.
		switch (baseResp.errCode) {
		case 0:
			message = "分享成功";
			break;
		case 1:
			message = "取消分享";
			break;
		case 2:
			message = "分享失败,Error Message: " + baseResp.errMsg;
			break;
		}
		
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	
		finish();
	}
	
	/**
     * @see {@link Activity#onResume}
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch closes the activity.
		finish();
		return super.onTouchEvent(event);
	}
}
