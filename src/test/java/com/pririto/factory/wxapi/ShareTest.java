/*
 * Drives each share target's activity under Robolectric and checks what it starts, hands on or
 * toasts. share() builds the implicit intent that carries an action, a target marker, a
 * content-type extra and text. open() resolves that intent through the package manager and builds
 * the activity it names. WeChat and Weibo tests take the intent the sender started and reopen or
 * re-deliver it, sometimes with another result code from answer(). QQ tests capture the bundle
 * passed to shareToQQ or wait for the activity to finish. The static fields on WeiboShareSDK and
 * QQAuth steer outcomes and stay set across tests, so resetStandIns restores them after each one.
 */
package com.pririto.factory.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** The share intents of the main screen's panel, resolved through the manifest, answered by the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Every action and extra key in these tests is this prefix plus a name, so the keys must match
	 * the names the share activities read.
	 */
	private static final String P = "com.pririto.factory.";
	private static final String TEXT = "我的APP我做主,快来制作属于自己的APP吧!下载地址:http://www.studio.example";

	@After
	public void resetStandIns() {
		// These fields are static, and the Weibo and QQ tweet tests change them. Restoring them
		// after every test keeps those changes out of later tests, which rely on these values.
		WeiboShareSDK.weiboAppInstalled = true;
		WeiboShareSDK.weiboAppSupportApi = 10351;
		QQAuth.loginOutcome = 0;
	}

	/** The panel's implicit intent: action and FRAMEWORK_SHARE_TO marker, content type, text. */
	private static Intent share(String target, String typeKey, int type) {
		// The action and the FRAMEWORK_SHARE_TO value are the same string. For example, target
		// SHARE_TO_WECHAT gives the action com.pririto.factory.SHARE_TO_WECHAT. The extra named by
		// typeKey holds the content-type number.
		return new Intent(P + target).putExtra(P + "FRAMEWORK_SHARE_TO", P + target).putExtra(P + typeKey, type)
				.putExtra(P + "SHARE_MSG_CONTENT", TEXT);
	}

	/** Resolves the implicit intent as startActivity would, and builds the activity it names. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
		// MATCH_DEFAULT_ONLY matches the manifest activity whose filter accepts this action. If
		// nothing matches, resolveActivity returns null and the next line throws
		// NullPointerException.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// Makes the intent explicit, so the built activity receives the same intent, extras
		// included, that it was resolved from.
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		// The unchecked cast trusts the caller's T to match the resolved class. A mismatch shows
		// up as ClassCastException only where the caller uses get().
		return Robolectric.buildActivity((Class<T>) Class.forName(info.activityInfo.name), intent);
	}

	/** The stand-in's reply intent, as the other app would send it with another result code. */
	private static Intent answer(Intent reply, int code) {
		// Copies the reply and overwrites the first key of its extras with code. This relies on
		// the result code being the first key the bundle's key set yields. With no extras,
		// getExtras() or next() throws.
		return new Intent(reply).putExtra(reply.getExtras().keySet().iterator().next(), code);
	}

	/**
	 * Reading also resets, so a later call returns null unless a new toast was shown. That is how
	 * assertNull(toast()) proves no toast appeared in between.
	 */
	private static String toast() {
		String text = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return text;
	}

	private static void idleUntilFinishing(Activity activity) throws InterruptedException {
		// Polls at most 250 times at 20 ms, about five seconds. Each round idles the main looper
		// so work posted back from other threads runs. The assertion fails if the activity still
		// is not finishing.
		for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
	}

	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 40x30 ARGB bitmap compressed as PNG, where the quality argument has no effect.
		// The bytes serve as thumbnail or image-data extras.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static String pngFile() throws Exception {
		File file = File.createTempFile("share", ".png");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(png());
		out.close();
		return file.getPath();
	}

	@Test
	public void wechatSendsEachContentTypeAndShowsTheReply() throws Exception {
		// The six intents cover content type 0 with text only, and type 1 with title and
		// thumbnail. They also cover type 4 with a URL and WECHAT_MSG_WHERE, and type 5 three
		// ways: file path, thumbnail plus image URL, and raw image data.
		String t = "SHARE_TO_WECHAT_CONTENT_TYEP", thumb = P + "SHARE_MSG_THUMBNAIL_DATA";
		Intent[] shares = {
				share("SHARE_TO_WECHAT", t, 0),
				share("SHARE_TO_WECHAT", t, 1).putExtra(P + "SHARE_MSG_TITLE", "专属应用").putExtra(thumb, png()),
				share("SHARE_TO_WECHAT", t, 4).putExtra(P + "SHARE_MSG_TITLE", "专属应用").putExtra(thumb, png())
						.putExtra(P + "SHARE_MSG_URL", "http://www.studio.example").putExtra(P + "WECHAT_MSG_WHERE", 1),
				share("SHARE_TO_WECHAT", t, 5).putExtra(P + "SHARE_MSG_IMAGE_FILE", pngFile()),
				share("SHARE_TO_WECHAT", t, 5).putExtra(thumb, png()).putExtra(P + "SHARE_MSG_IMAGE_URL", "http://www.studio.example/share/icon.png"),
				share("SHARE_TO_WECHAT", t, 5).putExtra(P + "SHARE_MSG_IMAGE_DATA", png()) };
		Intent reply = null;
		for (Intent intent : shares) {
			// Each sender must finish inside create without a toast, having started a reply
			// intent. Opening that reply must finish and show the success toast.
			Activity sender = open(intent).create().get();
			assertTrue(sender.isFinishing());
			assertNull(toast());
			reply = shadowOf(sender).getNextStartedActivity();
			assertTrue(open(reply).create().get().isFinishing());
			assertEquals("分享成功", toast());
		}
		// Reuses the last reply with result codes -2 and -4 to reach the cancel toast and the
		// refused toast. Only these codes and the default reply are checked.
		open(answer(reply, -2)).create();
		assertEquals("取消分享", toast());
		open(answer(reply, -4)).create();
		assertEquals("分享被拒绝", toast());

		// a selected app with no download URL yet
		Activity refused = open(share("SHARE_TO_WECHAT", t, 4).putExtra(P + "SHARE_MSG_URL", "")).create().get();
		// Type 4 with an empty URL shows the empty-link toast, finishes and starts nothing.
		assertEquals("链接为空，无法分享!", toast());
		assertTrue(refused.isFinishing());
		assertNull(shadowOf(refused).getNextStartedActivity());
	}

	/** Opens QQEntryActivity for the intent and returns the bundle it hands to QQShare.shareToQQ. */
	private static Bundle shareToQQ(Intent intent) throws Exception {
		// A one-element array lets the anonymous subclass, which can capture only effectively
		// final locals, hand the bundle back.
		final Bundle[] sent = new Bundle[1];
		ActivityController<QQEntryActivity> controller = open(intent);
		// The field is replaced after open() but before create(), so the activity's create path
		// must use this instance. The override records params and then calls super, so the normal
		// share flow still runs.
		controller.get().qqShare = new QQShare(RuntimeEnvironment.getApplication(), null) {
			@Override
			public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
				sent[0] = params;
				super.shareToQQ(activity, params, listener);
			}
		};
		// Waits for finishing because the share call may run after create returns. sent[0] stays
		// null if shareToQQ was never called.
		idleUntilFinishing(controller.create().get());
		return sent[0];
	}

	@Test
	public void qqSharesTheFilledBundleThroughShareToQQTask() throws Exception {
		// Type 1 with a title, image URL and target URL fills exactly four keys. The summary comes
		// from the share text.
		Bundle sent = shareToQQ(share("SHARE_TO_QQ", "SHARE_TO_QQ_CONTENT_TYEP", 1).putExtra(P + "SHARE_MSG_TITLE", "专属应用")
				.putExtra(P + "SHARE_MSG_IMAGE_URL", "http://www.studio.example/share/icon.png")
				.putExtra(P + "SHARE_MSG_URL", "http://www.studio.example"));
		assertEquals("专属应用", sent.getString(QQShare.SHARE_TO_QQ_TITLE));
		assertEquals("http://www.studio.example", sent.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
		assertEquals(TEXT, sent.getString(QQShare.SHARE_TO_QQ_SUMMARY));
		assertEquals("http://www.studio.example/share/icon.png", sent.getString(QQShare.SHARE_TO_QQ_IMAGE_URL));
		assertEquals(4, sent.size());

		// The image type carries only the local file path, so the bundle holds one key and no
		// toast is shown.
		sent = shareToQQ(share("SHARE_TO_QQ", "SHARE_TO_QQ_CONTENT_TYEP", QQShare.SHARE_TO_QQ_TYPE_IMAGE)
				.putExtra(P + "SHARE_MSG_IMAGE_FILE", "/sdcard/icon.png"));
		assertEquals("/sdcard/icon.png", sent.getString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL));
		assertEquals(1, sent.size());
		assertNull(toast());
	}

	@Test
	public void qqTweetSignsInFirstThenPostsTextOrPictureWithText() throws Exception {
		// Both tweets, plain text and picture file with text, first show the sign-in toast. With
		// the default login outcome each then finishes with the success toast.
		Intent[] tweets = { share("SHARE_TO_QQ_TWEET", "SHARE_TO_QQ_TWEET_CONTENT_TYEP", 0),
				share("SHARE_TO_QQ_TWEET", "SHARE_TO_QQ_TWEET_CONTENT_TYEP", 1).putExtra(P + "SHARE_MSG_IMAGE_FILE", pngFile()) };
		for (Intent intent : tweets) {
			Activity activity = open(intent).create().get();
			assertTrue(ShadowToast.showedToast("请先登录授权"));
			idleUntilFinishing(activity);
			assertEquals("分享至微博成功!", toast());
		}

		// A loginOutcome of 2 turns the same text tweet into the failure toast. The After method
		// restores 0.
		QQAuth.loginOutcome = 2;
		idleUntilFinishing(open(tweets[0]).create().get());
		assertEquals("未能分享至腾讯微博!", toast());
	}

	@Test
	public void weiboSendsMultiOrSingleMessageAndShowsTheReply() throws Exception {
		// Each open() gets a copy, because open() sets the class name on the intent it is given,
		// and the template is reused five times.
		Intent intent = share("SHARE_TO_WEIBO", "SHARE_TO_WEIBO_CONTENT_TYEP", 1).putExtra(P + "SHARE_MSG_IMAGE_DATA", png());
		String[] said = { "分享成功", "取消分享", "分享失败" };
		// The activity stays open until the reply arrives through newIntent. Result codes 0, 1 and
		// 2 map to the texts in said, in that order. startsWith allows more text after the
		// message.
		for (int code = 0; code < 3; code++) {
			ActivityController<Activity> controller = open(new Intent(intent)).create();
			assertFalse(controller.get().isFinishing());
			controller.newIntent(answer(shadowOf(controller.get()).getNextStartedActivity(), code));
			assertTrue(toast().startsWith(said[code]));
			assertTrue(controller.get().isFinishing());
		}
		// a Weibo app below 10351: the single text message
		WeiboShareSDK.weiboAppSupportApi = 10350;
		// At support level 10350 the reply is delivered unchanged and still gives the success
		// toast.
		ActivityController<Activity> controller = open(new Intent(intent)).create();
		controller.newIntent(shadowOf(controller.get()).getNextStartedActivity());
		assertEquals("分享成功", toast());
		assertTrue(controller.get().isFinishing());

		WeiboShareSDK.weiboAppSupportApi = 0;
		// Level 0 makes the activity finish at once with the unsupported-client toast. With the
		// app also marked not installed, the install toast wins, so the installed check comes
		// first.
		assertTrue(open(new Intent(intent)).create().get().isFinishing());
		assertEquals("微博客户端不支持 SDK分享或微博客户端未安装或微博客户端是非官方版本。", toast());
		WeiboShareSDK.weiboAppInstalled = false;
		assertTrue(open(new Intent(intent)).create().get().isFinishing());
		assertEquals("请先安装新浪微博客户端", toast());
	}

	@Test
	public void weiboUserInfoFailureToastsTheErrorTextOrAPlainMessage() {
		WeiboEntryActivity activity = Robolectric.buildActivity(WeiboEntryActivity.class).create().get();
		// A JSON message toasts its error field. An empty message falls back to the plain failure
		// text.
		new WeiboRequestListener(activity).onWeiboException(new WeiboException("{\"error\":\"expired_token\",\"error_code\":21327}"));
		assertEquals("expired_token", toast());
		new WeiboRequestListener(activity).onWeiboException(new WeiboException(""));
		assertEquals("获取微博用户信息失败!", toast());
	}
}
