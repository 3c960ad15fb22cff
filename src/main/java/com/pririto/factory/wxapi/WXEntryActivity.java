/*
 * Either sends a WeChat share built from intent extras or passes an incoming intent to the WeChat
 * SDK. onCreate creates and registers the API. When the FRAMEWORK_SHARE_TO extra names the WeChat
 * share, handleShareIntent maps the content-type extra to a text, web page or image message, fills
 * in the title, scene and a timestamped transaction, and calls sendReq. Otherwise, and in
 * onNewIntent, handleIntent dispatches to onReq or onResp, which toasts the result code. Nearly
 * every path ends in finish(), and any key press or touch also closes the activity.
 */
package com.pririto.factory.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.pririto.util.StringUtils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Created in onCreate before either branch runs; handleShareIntent and onNewIntent rely on it
	 * being set.
	 */
	private IWXAPI wxApi;
	
	/**
	 * Appends the current millisecond time to the type, so type "image" at time 1234 gives
	 * "image1234"; a null type gives only the digits.
	 */
	private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
  }
	
	private void handleShareIntent(Intent intent) {
		if (intent != null) {
			final int K_SHARE_TO_WECHAT_CONTENT_TYEP_TEXT = 0;
			final int K_SHARE_TO_WECHAT_CONTENT_TYEP_IMAGETEXT = 1;
			final int K_SHARE_TO_WECHAT_CONTENT_TYEP_WEB = 4;
			final int K_SHARE_TO_WECHAT_CONTENT_TYEP_IMAGE = 5;
			
			// An absent type extra means image-text (1); values 2, 3 and any others reach the
			// default case and are refused.
			int nShareTo = intent.getIntExtra("com.pririto.factory.SHARE_TO_WECHAT_CONTENT_TYEP", K_SHARE_TO_WECHAT_CONTENT_TYEP_IMAGETEXT);
			// Passed unchanged as req.scene; 0 when the extra is absent.
			int where = intent.getIntExtra("com.pririto.factory.WECHAT_MSG_WHERE", 0);
			String url = intent.getStringExtra("com.pririto.factory.SHARE_MSG_URL");
			String title = intent.getStringExtra("com.pririto.factory.SHARE_MSG_TITLE");
			String content = intent.getStringExtra("com.pririto.factory.SHARE_MSG_CONTENT");
			
			String imageUrl = intent.getStringExtra("com.pririto.factory.SHARE_MSG_IMAGE_URL");
			String imageFile = intent.getStringExtra("com.pririto.factory.SHARE_MSG_IMAGE_FILE");
			byte[] thumbData = intent.getByteArrayExtra("com.pririto.factory.SHARE_MSG_THUMBNAIL_DATA");
			byte[] imageData = intent.getByteArrayExtra("com.pririto.factory.SHARE_MSG_IMAGE_DATA");
		
			WXMediaMessage msg = null;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			
			switch (nShareTo) {
			// 分享文字
			case K_SHARE_TO_WECHAT_CONTENT_TYEP_TEXT: {
				msg = new WXMediaMessage();

				WXTextObject textObj = new WXTextObject();
				textObj.text = content;
				msg.mediaObject = textObj;
				msg.description = content;

				req.transaction = buildTransaction("text");
				break;
			}
			// 分享图文
			case K_SHARE_TO_WECHAT_CONTENT_TYEP_IMAGETEXT:{
				msg = new WXMediaMessage();

				// text
				WXTextObject textObj = new WXTextObject();
				textObj.text = content;
				msg.mediaObject = textObj;
				msg.description = content;
				// Image-text is sent as the same text object as type 0, with the thumbnail bytes
				// added only when they are supplied.
				req.transaction = buildTransaction("text");   

				// set thumb
				if (thumbData != null)
					msg.thumbData = thumbData;
				break;
			}
			// 分享URL
			case K_SHARE_TO_WECHAT_CONTENT_TYEP_WEB: {
				msg = new WXMediaMessage();

				// An empty link ends the activity with a toast before any request is sent.
				if (!StringUtils.isEmpty(url)) {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = url;
					msg.mediaObject = webpage;
					msg.description = content;
					req.transaction = buildTransaction("webpage");

					// set thumb
					if (thumbData != null)
						msg.thumbData = thumbData;
				} else {
					Toast.makeText(this, "链接为空，无法分享!", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}

				break;
			}
			// 分享图像
			case K_SHARE_TO_WECHAT_CONTENT_TYEP_IMAGE: {
				msg = new WXMediaMessage();
				// Image sources are tried in order: an existing local file, the image URL, raw
				// image data, then the thumbnail bytes used as the image itself. A path that does
				// not exist falls through to the next source.
				if (!StringUtils.isEmpty(imageFile) && new File(imageFile).exists()) {
					// use file and path
					WXImageObject imageObject = new WXImageObject();
					imageObject.imagePath = imageFile;
					msg.mediaObject = imageObject;
					msg.description = content;
					req.transaction = buildTransaction("image");

					// set thumb
					if (thumbData != null){
						msg.thumbData = thumbData;
					}
					else {
						Bitmap bmp;

						bmp = BitmapFactory.decodeFile(imageFile);

						// Scaled to exactly 150x150 whatever the aspect ratio. The full bitmap is
						// recycled right after scaling, and the thumb is recycled inside
						// bitmapToPngBytes. A file that does not decode is sent without a thumbnail.
						if (bmp != null) {
							Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
							bmp.recycle();
							bmp = thumb;
							thumbData = bitmapToPngBytes(bmp, true);
							msg.thumbData = thumbData;
						}
					}
				} else if (imageUrl != null){
					// The URL branch never derives a thumbnail; only supplied bytes are attached.
					if (thumbData != null)
						msg.thumbData = thumbData;
					
					WXImageObject imageObject = new WXImageObject();
					imageObject.imageUrl = imageUrl;
					msg.mediaObject = imageObject;
					msg.description = content;
					req.transaction = buildTransaction("image");
				} else if(imageData != null){
					// use data
					WXImageObject imageObject = new WXImageObject();
					imageObject.imageData = imageData;
					msg.mediaObject = imageObject;
					msg.description = content;
					req.transaction = buildTransaction("image");
					
					if (thumbData != null){
						msg.thumbData = thumbData;
					}
					else{
						// The full image is decoded only to make a thumbnail, at the same 150x150
						// as the file branch; data that does not decode is sent without one.
						Bitmap bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
						if(bmp != null){
							Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
							bmp.recycle();
							thumbData = bitmapToPngBytes(thumb, true);
							msg.thumbData = thumbData;
						}
					}
				}
				else if(thumbData != null){
					WXImageObject imageObject = new WXImageObject();
					imageObject.imageData = thumbData;
					msg.mediaObject = imageObject;
					msg.description = content;
					req.transaction = buildTransaction("image");
					if (thumbData != null){
						msg.thumbData = thumbData;
					}
				}
				else {
					Toast.makeText(this, "图片为空，无法分享!", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}

				break;
			}
			default:
				Toast.makeText(this, "不支持分享此内容类型", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			
			// Every case that leaves the switch normally has assigned msg, so it is non-null here;
			// the title is set only when the extra exists.
			if (title != null)
				msg.title = title;

			// send message to weixin
			req.message = msg;
			req.scene = where;

			// A rejected send only toasts; the activity still finishes below.
			if (!wxApi.sendReq(req)) {
				Toast.makeText(this, "分享失败!", Toast.LENGTH_SHORT).show();
			}
		}
		// Runs for a null intent too, and after any send attempt.
		finish();
	}
	
	/**
	 * Encodes as PNG, where the quality value is ignored. When bRecycle is true the bitmap is
	 * recycled after encoding, so the caller must not draw it afterwards; the bytes are copied out
	 * before the stream closes.
	 */
	static byte[] bitmapToPngBytes(Bitmap icon,boolean bRecycle){
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, output);
		if(bRecycle)
			icon.recycle();
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// The same app id is used both to create the API and to register it.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		
		boolean handled = false;
		// An exception here toasts a failure and leaves handled false, so the intent then also
		// goes to handleIntent.
		try {
			if("com.pririto.factory.SHARE_TO_WECHAT".equals(getIntent().getStringExtra("com.pririto.factory.FRAMEWORK_SHARE_TO"))){
				handleShareIntent(getIntent());
				handled = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "分享失败!", Toast.LENGTH_SHORT).show();
		}
		
		if(!handled)
			wxApi.handleIntent(getIntent(), this);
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
		
		// Stored so that later getIntent calls see the newest intent before the SDK dispatches it.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are not processed; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		String message = null;
		// Codes other than success, cancel and auth denied all get the generic message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			message = "分享成功";
			break;
			
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			message = "取消分享";
			break;
			
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			message = "分享被拒绝";
			break;
		
		default:
			message = "分享返回";
			break;
		}
		
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	
		finish();
	}
	
}
