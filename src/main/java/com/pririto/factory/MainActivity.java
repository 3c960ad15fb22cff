/*
 * Drives the main screen of the app-making tool: it lists the logged-in user's apps, lets the user
 * start a new app within a quota, and opens a share panel that sends either a chosen app or the
 * tool itself to other apps through custom intents. onCreate binds CreateService, builds the list
 * and its header, and starts background loads for the list, app types, the quota and user info.
 * refreshAppList merges the local database with the server list held in BaseApplication into
 * BaseApplication.tempList, the list the adapter shows. The isShareFactory flag decides whether
 * share buttons send fixed texts about the tool or the selected app's title, icon and download
 * URL.
 */
package com.pririto.factory;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririto.util.AppInfo;
import com.pririto.util.AppInfoCopy;
import com.pririto.util.LocalDbHelper;
import com.pririto.util.QuotaInfo;
import com.pririto.util.StringUtils;
import com.pririto.util.UserInfo2;
import com.pririto.image.ImageLoader;
import com.pririto.util.VersionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Receives clicks from its own views and per-row actions from AppListAdapter through onItemAction.
 */
public class MainActivity extends Activity implements View.OnClickListener,
		OnItemActionListener {

	/**
	 * Application object cast in onCreate; it supplies the login uid, login state, image loader,
	 * the name-changed flag and the pendingKey that onResume compares against.
	 */
	BaseApplication app;

	/**
	 * App列表
	 */
	private ListView appList;

	/**
	 * App列表适配器
	 */
	AppListAdapter appAdapter;

	/**
	 * 服务连接
	 */
	private ServiceConnection serviceConnection = new MainServiceConnection(
			this);

	/**
	 * Null until the service connection supplies it; while it is null, refreshAppList returns
	 * without touching the list.
	 */
	ServiceBinder serviceBinder;

	/**
	 * 是否已检查过更新.
	 */
	boolean isUpdateChecked = false;

	final int typeText = 0;
	final int typeImage = 1;
	final int typeWeb = 2;
	final int typeMusic = 3;

	/**
	 * App配置
	 */
	QuotaInfo appLimitConfig;

	/**
	 * Shared with background runnables: loadAppList sends it message 3, and scheduleRefresh posts
	 * a header runnable to it.
	 */
	final Handler handler = new MainActivityHandler(this);

	long lastDialogBackTime = 0;

	/**
	 * 返回键的时间
	 */
	private static long lastBackPressTime;

	/**
	 * 服务接收者
	 */
	private CreateReceiver serviceReceiver;

	// 是否已注册
	private boolean isReceiverRegistered = false;

	/**
	 * Set once onCreate has bound CreateService; onDestroy then unbinds it.
	 */
	private boolean isServiceBound = false;

	/**
	 * 图片加载者
	 */
	ImageLoader imageLoader;

	/**
	 * Bundle keys used in pairs by saveAppState and restoreAppState; renaming one side alone loses
	 * that value when the activity is recreated.
	 */
	private final String keyUpdateChecked = "KEY_MAINACTIVITY_isUpdateChecked";

	private final String keyAppTitle = "KEY_MAINACTIVITY_appTitle";

	private final String keyAppIconUrl = "KEY_MAINACTIVITY_appIconUrl";

	private final String keyDownloadUrl = "KEY_MAINACTIVITY_downloadUrl";

	private final String keyWechatInstalled = "KEY_MAINACTIVITY_isWechatInstalled";

	private final String keyShareScene = "KEY_MAINACTIVITY_shareScene";

	private final String keyShareFactory = "KEY_MAINACTIVITY_isShareFactory";

	/**
	 * Title, icon URL and download URL of the app picked through an item's share action; they feed
	 * the per-app share texts and intents, and the state bundle keeps each one only when it is
	 * non-empty.
	 */
	private String appTitle;

	private String appIconUrl;

	private String downloadUrl;

	/**
	 * 对话框
	 */
	private AlertDialog alertDialog = null;

	/**
	 * Time and view id of the last accepted click; onClick reads them to drop repeated taps.
	 */
	private long lastClickTime;
	private int lastClickId;

	/**
	 * Request code for the settings screen; onActivityResult reacts only to this code.
	 */
	private final int requestCodeSettings = 1;

	/**
	 * Refreshed by checkWechatInstalled on each tap of the weixin button, and kept in saved state.
	 */
	private boolean isWechatInstalled = false;

	private Dialog progressDialog;

	/**
	 * 右上角按钮
	 */
	private TextView nextButton;

	/**
	 * 分享界面布局
	 */
	View shareLayout;

	/**
	 * 分享界面分享图标
	 */
	private ImageView appIconView;

	/**
	 * 分享界面APP标题
	 */
	private TextView appTitleView;

	/**
	 * 分享界面取消按钮
	 */
	private View cancelButton;

	/**
	 * 分享界面微博分享按钮
	 */
	private View weiboButton;

	/**
	 * 分享界面QQ微博分享按钮
	 */
	private View qqWeiboButton;

	/**
	 * 分享界面QQ分享按钮
	 */
	private View qqButton;

	/**
	 * 分享界面微信分享按钮
	 */
	private View weixinButton;

	/**
	 * 分享界面短信分享按钮
	 */
	private View timelineButton;

	/**
	 * 分享界面其它分享按钮
	 */
	private View otherShareButton;

	/**
	 * 分享到微信的消息种类
	 */
	int shareScene;

	/**
	 * 是否是分享工厂
	 */
	private boolean isShareFactory = false;

	/**
	 * 显示用户名
	 */
	TextView avatarView;

	/**
	 * Handles the title-bar share button, every share panel button, the make button and the
	 * header's settings entry. Each share button except weixin first offers the click to
	 * handleShareButton, which acts only when the panel was opened from the title bar; otherwise
	 * the per-app share method runs. Every share case hides the panel afterwards.
	 */
	@Override
	public void onClick(final View v) {

		// Drops any click within 400 ms of the previous accepted one, and a click on the same view
		// within 1000 ms. For example, A at 0 ms is accepted and B at 500 ms is accepted; B again
		// at 1200 ms is dropped, because 700 ms is under 1000 ms for the same id.
		if ((System.currentTimeMillis() - lastClickTime < 400)
				|| ((v.getId() == lastClickId) && System.currentTimeMillis()
						- lastClickTime < 1000)) {
			return;
		}
		lastClickId = v.getId();
		lastClickTime = System.currentTimeMillis();
		switch (v.getId()) {
		case R.id.btn_titlebar_next:
			// Marks the panel as sharing the tool itself, so the next share button takes
			// handleShareButton's fixed texts; the panel shows the tool's own name and launcher
			// icon instead of a user app.
			isShareFactory = true;

			appTitleView.setText(R.string.app_name);
			appIconView.setImageResource(R.drawable.ic_launcher);
			shareLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_share_panel_cancel:
			shareLayout.setVisibility(View.GONE);

			break;
		case R.id.btn_share_weibo:
			if (!handleShareButton(v.getId())) {
				shareWithImage(false);
			}
			shareLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_share_qqweibo:
			if (!handleShareButton(v.getId())) {
				shareToQQTweet(0, getShareMessageWithLink(), null);
			}
			shareLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_share_qq:
			if (!handleShareButton(v.getId())) {
				shareToQQ();
			}
			shareLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_share_weixin:
			// The install check runs before the flag is read, so the choice reflects the device as
			// it is now rather than a restored value. This case never calls handleShareButton; the
			// picked dialog item goes to ShareTypeDialogListener.
			checkWechatInstalled(MainActivity.this);
			if (isWechatInstalled) {
				final CharSequence[] items = { "分享给微信好友", "分享到朋友圈",
						"取消" };
				if (items != null) {
					new AlertDialog.Builder(MainActivity.this)
							.setTitle("微信分享")
							.setItems(items, new ShareTypeDialogListener(this))
							.create().show();
				}
			} else {
				new AlertDialog.Builder(MainActivity.this)
						.setTitle("该设备还没有安装微信")
						.setMessage("您还没有安装微信，是否下载安装微信？")
						.setPositiveButton("下载",
								new WechatDownloadListener(this))
						.setNegativeButton("取消",
								new NoOpDialogListener(this))
						.create().show();
			}
			shareLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_share_timeline:
			if (!handleShareButton(v.getId())) {
				shareBySms();
			}
			shareLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_share_other:
			if (!handleShareButton(v.getId())) {
				shareByOtherApp();
			}
			shareLayout.setVisibility(View.GONE);
			break;
		case R.id.buttonDeveloper:
			// Making an app requires a login; otherwise the user goes to the login screen and this
			// activity finishes.
			if (!app.isLoggedIn()) {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, LoginActivity.class));
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			} else {

				// While appLimitConfig is null, the make screen opens with no count check.
				// Otherwise the limit string must parse as an int; an empty limit leaves
				// allowedValue at 0, and 0 >= 0 then shows the limit dialog.
				if (appLimitConfig != null) {
					int allowedValue = 0;
					if (!StringUtils.isEmpty(appLimitConfig.getAppLimit())) {
						allowedValue = Integer.parseInt(appLimitConfig.getAppLimit());
					}
					int validAppCount = 0;
					// refreshAppList also writes tempList, so the count runs under its lock.
					synchronized (BaseApplication.tempList) {
						for (AppInfo appItem : BaseApplication.tempList) {
							// Counts entries that have an app id, but only when a login uid
							// exists, and only if the entry's key is null or equals that uid.
							// Entries without an app id are not counted.
							if (!StringUtils.isEmpty(appItem.getAppId())
									&& app.getLoginUid() != null
									&& (appItem.getKey() == null || app
											.getLoginUid()
											.equals(appItem.getKey()))) {
								validAppCount++;
							}
						}
					}

					// With limit "3" and two own apps plus one entry whose key is null, the count
					// is 3; since 3 >= 3, the dialog is shown and the make screen stays closed.
					if (validAppCount >= allowedValue) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MainActivity.this);
						builder.setTitle("无法制作");
						builder.setMessage("应用数量超出限制，请删除部分应用再试!");
						builder.setPositiveButton("确定", null);
						builder.create().show();
					} else {
						startActivity(new Intent(this,
								CreateSelectTypeActivity.class));
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					}
				} else {
					startActivity(new Intent(this,
							CreateSelectTypeActivity.class));
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			}
			break;
		case R.id.main_list_head_setting:
			openSettings();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false and does nothing unless isShareFactory is set. Otherwise it clears the flag
	 * and shares the tool through the channel for viewId, using fixed texts, the tool's name and a
	 * fixed link, and returns true so onClick skips the per-app path. Because the flag is cleared
	 * first, one opening from the title bar serves a single share. An unknown id returns false
	 * after the flag is already cleared.
	 */
	final boolean handleShareButton(final int viewId) {
		if (isShareFactory) {
			isShareFactory = false;
		} else {
			return false;
		}

		switch (viewId) {
		case R.id.btn_share_weixin:
			// Content type 4 is the shareToWechat branch that adds the web URL on top of title,
			// text and thumbnail; shareScene is the field, which saved state restores.
			shareToWechat(shareScene, 4,
					getString(R.string.app_name), getShareText(),
					getShareThumbnail(),
					"http://www.studio.example", null, null, null);
			break;
		case R.id.btn_share_timeline:
			// startActivity is wrapped because no activity may answer the intent; any exception is
			// printed and becomes a failure toast.
			try {
				Uri uri = Uri.parse("smsto:");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.putExtra("sms_body", getShareText());
				it.setType("vnd.android-dir/mms-sms");
				startActivity(it);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "分享失败!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_share_weibo:
			shareToWeibo(1, getShareText(), null, getShareThumbnail());
			break;
		case R.id.btn_share_qq:
			try {
				Intent intent = new Intent("com.pririto.factory.SHARE_TO_QQ");
				intent.putExtra(
						"com.pririto.factory.FRAMEWORK_SHARE_TO",
						"com.pririto.factory.SHARE_TO_QQ");
				intent.putExtra(
						"com.pririto.factory.SHARE_TO_QQ_CONTENT_TYEP", 1);
				intent.putExtra("com.pririto.factory.SHARE_MSG_TITLE",
						getString(R.string.app_name));
				intent.putExtra("com.pririto.factory.SHARE_MSG_CONTENT",
						getShareText());
				if (!StringUtils.isEmpty("http://www.studio.example/share/icon.png")) {
					intent.putExtra("com.pririto.factory.SHARE_MSG_IMAGE_URL",
							"http://www.studio.example/share/icon.png");
				}

				intent.putExtra("com.pririto.factory.SHARE_MSG_URL",
						"http://www.studio.example");
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "分享失败!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_share_qqweibo:
			shareToQQTweet(0, getShareText(), null);
			break;
		case R.id.btn_share_other:
			try {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				shareIntent.putExtra(Intent.EXTRA_TEXT, getShareText());
				startActivity(Intent
						.createChooser(
								shareIntent,
								"分享"
										+ getString(R.string.app_name)));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "分享失败!", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * 检查微信是否已安装.
	 * 
	 * @param context
	 */
	private void checkWechatInstalled(final Context context) {
		// Collects the names of all installed packages and sets isWechatInstalled from whether the
		// target package is among them. If the package manager returns null, the flag keeps its
		// previous value.
		final List<PackageInfo> packageList = context.getPackageManager()
				.getInstalledPackages(0);
		if (packageList != null) {
			final List<String> pkgNameList = new ArrayList<String>();
			for (PackageInfo info : packageList) {
				pkgNameList.add(info.packageName);
			}
			if (pkgNameList.contains("com.tencent.mm")) {
				isWechatInstalled = true;
			} else {
				isWechatInstalled = false;
			}
		}
	}

	/**
	 * 保存状态.
	 * 
	 * @param outState
	 */
	private void saveAppState(final Bundle outState) {
		// A null bundle is ignored. Strings are written only when non-empty, so restoreAppState
		// reads null for them, and getDownloadUrl turns null into an empty string.
		if (outState != null) {
			outState.putBoolean(keyUpdateChecked, isUpdateChecked);
			if (!StringUtils.isEmpty(appTitle)) {
				outState.putString(keyAppTitle, appTitle);
			}
			if (!StringUtils.isEmpty(appIconUrl)) {
				outState.putString(keyAppIconUrl, appIconUrl);
			}
			if (!StringUtils.isEmpty(downloadUrl)) {
				outState.putString(keyDownloadUrl, downloadUrl);
			}
			outState.putBoolean(keyWechatInstalled, isWechatInstalled);
			outState.putInt(keyShareScene, shareScene);
			outState.putBoolean(keyShareFactory, isShareFactory);
		}
	}

	/**
	 * Copies fresh data into the matching entries. An input with an app id updates the first
	 * currentAppList item with that id, then the first tempList entry that matches by id, or, for
	 * entries with no id, by uuid. An input with only a uuid matches tempList by uuid. Input
	 * without id and uuid is ignored.
	 */
	void updateAppInfo(AppInfo appInfo) {
		if (appInfo != null
				&& (!StringUtils.isEmpty(appInfo.getAppId()) || !StringUtils
						.isEmpty(appInfo.getUuid()))) {
			boolean hasUpdated = false;
			if (!StringUtils.isEmpty(appInfo.getAppId())) {
				if (BaseApplication.currentAppList != null) {
					for (AppInfo itemInCurrent : BaseApplication.currentAppList
							.getItems()) {
						if (appInfo.getAppId().equals(
								itemInCurrent.getAppId())) {
							itemInCurrent.copyFrom(appInfo);
							break;
						}
					}
				}
				for (AppInfo itemInTemp : BaseApplication.tempList) {
					if (!StringUtils.isEmpty(itemInTemp.getAppId())) {
						if (appInfo.getAppId().equals(itemInTemp.getAppId())) {
							itemInTemp.copyFrom(appInfo);
							hasUpdated = true;
							break;
						}
					} else {
						if (!StringUtils.isEmpty(appInfo.getUuid())
								&& appInfo.getUuid().equals(
										itemInTemp.getUuid())) {
							itemInTemp.copyFrom(appInfo);
							hasUpdated = true;
							break;
						}
					}
				}
			} else {
				for (AppInfo itemInTemp : BaseApplication.tempList) {
					if (appInfo.getUuid().equals(itemInTemp.getUuid())) {
						itemInTemp.copyFrom(appInfo);
						hasUpdated = true;
						break;
					}
				}
			}
			// Only a tempList update notifies the adapter, since the adapter is backed by
			// tempList; an update that reached only currentAppList redraws nothing.
			if (hasUpdated) {
				appAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns the bitmap's pixel memory in bytes, 0 for null. From API 12 it uses getByteCount;
	 * older platforms compute rowBytes times height, the same quantity.
	 */
	@TargetApi(12)
	int getBitmapSize(Bitmap bitmap) {
		if (bitmap == null) {
			return 0;
		}
		int size = 0;
		if (VersionUtils.hasHoneycombMR1()) {
			size = bitmap.getByteCount();
		} else {
			size = bitmap.getRowBytes() * bitmap.getHeight();
		}
		return size;
	}

	/**
	 * Prefers the icon currently shown in the panel and falls back to the launcher icon. If the
	 * view's drawable is not a BitmapDrawable, the cast throws, the exception is printed and the
	 * fallback is used. A null drawable also takes the fallback.
	 */
	private BitmapDrawable getShareIconDrawable() {
		BitmapDrawable shareIcon = null;
		// prefer use displayed icon
		try {
			if (appIconView != null) {
				shareIcon = (BitmapDrawable) appIconView.getDrawable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (shareIcon == null) {
			try {
				shareIcon = (BitmapDrawable) getResources().getDrawable(
						R.drawable.ic_launcher);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
		return shareIcon;
	}

	/**
	 * Sends the per-app message with its link through the system chooser, titled with appTitle;
	 * unlike the other channels, there is no catch here.
	 */
	private void shareByOtherApp() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		shareIntent.putExtra(Intent.EXTRA_TEXT, getShareMessageWithLink());
		startActivity(Intent.createChooser(shareIntent, "分享" + appTitle));
	}

	/**
	 * Opens an SMS composer with the per-app message and link; failures are only printed, with no
	 * toast.
	 */
	private void shareBySms() {
		try {
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			it.putExtra("sms_body", getShareMessageWithLink());
			it.setType("vnd.android-dir/mms-sms");
			startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a null or empty download URL to an empty string, so callers never put null into texts
	 * or extras.
	 */
	private String getDownloadUrl() {
		if (StringUtils.isEmpty(downloadUrl)) {
			return "";
		}
		return downloadUrl;
	}

	/**
	 * Per-app counterpart of handleShareButton's qq case: a null title is sent as an empty string,
	 * the image URL extra is added only when an icon URL is known, and the link is the app's
	 * download URL.
	 */
	private void shareToQQ() {
		try {
			Intent intent = new Intent("com.pririto.factory.SHARE_TO_QQ");
			intent.putExtra("com.pririto.factory.FRAMEWORK_SHARE_TO",
					"com.pririto.factory.SHARE_TO_QQ");

			intent.putExtra("com.pririto.factory.SHARE_TO_QQ_CONTENT_TYEP", 1);

			intent.putExtra("com.pririto.factory.SHARE_MSG_TITLE",
					StringUtils.isEmpty(appTitle) ? "" : appTitle);
			intent.putExtra("com.pririto.factory.SHARE_MSG_CONTENT",
					getShareMessage());
			if (!StringUtils.isEmpty(appIconUrl)) {
				intent.putExtra("com.pririto.factory.SHARE_MSG_IMAGE_URL",
						appIconUrl);
			}

			intent.putExtra("com.pririto.factory.SHARE_MSG_URL",
					getDownloadUrl());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "分享失败!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Encodes the panel icon, or the launcher icon, as PNG bytes for share thumbnails; the result
	 * may be null.
	 */
	private byte[] getShareThumbnail() {
		return drawableToBytes(getShareIconDrawable());
	}

	/**
	 * Uses the drawable's bitmap, or decodes the launcher icon when the drawable is null, and
	 * scales it down when its pixel memory exceeds 32 KiB.
	 */
	private byte[] drawableToBytes(final BitmapDrawable drawable) {
		// 创建BitMap
		Bitmap bitmap = null;
		if (drawable != null) {
			bitmap = drawable.getBitmap();
		} else {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
		}
		int length = getBitmapSize(bitmap);
		if (length > 32 * 1024) {
			// scale down to about 32k
			try {
				// The side ratio is the square root of the size ratio, because memory grows with
				// width times height. For example, a 100x100 ARGB_8888 bitmap is 400 x 100 = 40000
				// bytes; sqrt(32768 / 40000) is about 0.905, so it scales to 90x90, which is 32400
				// bytes.
				double ratio = Math.sqrt(32 * 1024
						/ (double) (bitmap.getRowBytes() * bitmap.getHeight()));
				// The cap of 1.0 means scaling can only shrink the bitmap, never enlarge it.
				if (ratio > 1.0) {
					ratio = 1.0;
				}
				if (ratio > 0) {
					bitmap = Bitmap.createScaledBitmap(bitmap,
							(int) (bitmap.getWidth() * ratio),
							(int) (bitmap.getHeight() * ratio), false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed scale leaves the bitmap null, so the method returns null; shareToWechat
				// then skips the thumbnail extra.
				bitmap = null;
			}
		}
		byte[] bytes = null;
		if (bitmap != null) {
			// 创建输出流
			final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			// 压缩BitMap 到输出流
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, outStream);
			// 将outStream转化为字节数组byte[]
			bytes = outStream.toByteArray();
		}
		return bytes;
	}

	/**
	 * Clears the image cache, finishes the activity and then kills its own process, so no other
	 * activity or service in the process keeps running.
	 */
	final void exitApp() {
		if (app != null) {
			app.clearImageCache();
		}
		finish();

		// 彻底退出应用程序进程
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Mirrors saveAppState key by key; with a null bundle, every field keeps its current value.
	 */
	private void restoreAppState(final Bundle inState) {
		if (inState != null) {
			isUpdateChecked = inState.getBoolean(keyUpdateChecked);
			appTitle = inState.getString(keyAppTitle);
			appIconUrl = inState.getString(keyAppIconUrl);
			downloadUrl = inState.getString(keyDownloadUrl);
			isWechatInstalled = inState.getBoolean(keyWechatInstalled);
			shareScene = inState.getInt(keyShareScene);
			isShareFactory = inState.getBoolean(keyShareFactory);
		}
	}

	/**
	 * Opens the info screen with app_id and app_uuid extras, each only when non-null. A user who
	 * is not logged in is sent to login and this activity finishes. A null appInfo does nothing.
	 */
	void openCreatingInfo(final AppInfo appInfo) {
		if (appInfo != null) {
			if (app.isLoggedIn()) {
				Intent intent = new Intent(MainActivity.this,
						CreatingInfoActivity.class);
				if (appInfo.getAppId() != null) {
					intent.putExtra("app_id", appInfo.getAppId());
				}
				if (appInfo.getUuid() != null) {
					intent.putExtra("app_uuid", appInfo.getUuid());
				}
				startActivity(intent);
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, LoginActivity.class));
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		}
	}

	/**
	 * Without a login uid, it shows a toast and runs the update check once, and only when a
	 * network is available. With a uid, it starts AppListLoadRunnable on a new thread, passing the
	 * force flag.
	 */
	private void loadAppList(final boolean isForceRefresh) {
		if (StringUtils.isEmpty(app.getLoginUid())) {
			Toast.makeText(this, "请重新登录!", Toast.LENGTH_SHORT).show();

			// isUpdateChecked is saved and restored with the activity state, so recreation does
			// not repeat the update check.
			if (!isUpdateChecked) {
				isUpdateChecked = true;
				if (BaseApplication.isNetworkAvailable()) {
					UpdateChecker.getInstance().checkUpdate(this, false, false);
				}
			}
		} else {
			// The message is queued before the worker starts, so the handler sees it ahead of
			// anything the worker sends.
			handler.sendEmptyMessage(3);
			final Thread loadThread = new Thread(new AppListLoadRunnable(
					this, isForceRefresh));
			loadThread.start();
		}
	}

	/**
	 * Returns true only when pname is exactly one of the installed package names; a null package
	 * list gives false.
	 */
	private boolean isPackageInstalled(final Context context, final String pname) {
		List<PackageInfo> packageList = context.getPackageManager()
				.getInstalledPackages(0);
		if (packageList != null) {
			List<String> pkgNameList = new ArrayList<String>();
			for (PackageInfo info : packageList) {
				pkgNameList.add(info.packageName);
			}
			if (pkgNameList.contains(pname)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A settings result of 1 clears BaseApplication.isStarted, opens login and finishes this
	 * screen; any other code or result is ignored.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case requestCodeSettings:
			if (1 == resultCode) {
				// logout action
				BaseApplication.isStarted = false;
				startActivity(new Intent(MainActivity.this,
						LoginActivity.class));
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Dispatches per-row actions. Taps on the icon, the name or the status are ignored here, and a
	 * null appInfo does nothing.
	 */
	@Override
	public void onItemAction(final AppInfo appInfo, final int viewId) {
		if (appInfo != null) {
			switch (viewId) {
			case R.id.appIcon:
			case R.id.textViewName:
			case R.id.app_item_status:
				break;
			case R.id.app_item_launch:
				// The package name is the fixed prefix plus the app id. If it is installed, its
				// launch intent starts it, and a null intent is skipped. If not, the install
				// dialog opens with isCreated false.
				boolean isInstalled = isPackageInstalled(this,
						"com.pririto.album.ID" + appInfo.getAppId());
				if (isInstalled) {
					try {
						Intent intent = getPackageManager()
								.getLaunchIntentForPackage(
										"com.pririto.album.ID"
												+ appInfo.getAppId());
						if (intent != null) {
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(MainActivity.this, "启动应用异常",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					showInstallDialog(appInfo, false);
				}
				break;
			case R.id.app_item_share:
				// Clearing the flag sends later share buttons down the per-app path, which reads
				// the three fields set below.
				isShareFactory = false;
				appTitleView.setText(appInfo.getAppName());
				imageLoader.displayImage(appInfo.getIcon(), appIconView);
				appTitle = appInfo.getAppName();
				appIconUrl = appInfo.getIcon();
				downloadUrl = appInfo.getUrl();
				shareLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.app_item_manage:
				openCreatingInfo(appInfo);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Dismisses any earlier dialog first, so only one is tracked. The new one is indeterminate and
	 * not cancelable; key presses go to WaitingDialogKeyListener.
	 */
	final void showProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = ProgressDialog.show(this, null, "请稍后...", true, false);
		progressDialog.setOnKeyListener(new WaitingDialogKeyListener(this));
	}

	/**
	 * Safe to call when no dialog is open; it then does nothing.
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// rebuild the displayed list from the local database and the server list
	final void refreshAppList() {
		// Rebuilds tempList from local copies and, when present, the server list in
		// BaseApplication.currentAppList, then rebuilds the service's poll queue. It needs the
		// service binder; a null service still clears tempList, but then no local rows are read.
		if (serviceBinder != null) {
			CreateService service = serviceBinder.getService();
			// get all from local database
			ArrayList<AppInfoCopy> localAppList = null;
			if (service != null) {
				localAppList = LocalDbHelper
						.listAllApps(service.database);

				// These two helpers are called on each refresh, right after the local rows are
				// read.
				LocalDbHelper.noOpInit(service.database);
				LocalDbHelper.noOpCleanup(service.database);
			}
			// clear list
			synchronized (BaseApplication.tempList) {
				// tempList is cleared even if the server-list branch below adds nothing; in that
				// case the adapter is not notified here.
				BaseApplication.tempList.clear();
			}
			if (localAppList == null) {
				localAppList = new ArrayList<AppInfoCopy>();
			}

			if (BaseApplication.currentAppList == null) {
				// only display local data
				for (AppInfoCopy copy : localAppList) {
					// only list apps for the logged in user
					if (!StringUtils.isEmpty(app.getLoginUid())
							&& app.getLoginUid().equals(copy.getKey())) {
						synchronized (BaseApplication.tempList) {
							BaseApplication.tempList.add(copy);
						}
					}
				}
				synchronized (BaseApplication.tempList) {
					Collections.reverse(BaseApplication.tempList);
				}
				appAdapter.notifyDataSetChanged();
			} else {
				// The merge runs only when the server list belongs to the logged-in uid, as
				// recorded in its extra; otherwise tempList stays empty.
				if (app.isLoggedIn()
						&& app.getLoginUid().equals(
								BaseApplication.currentAppList.getExtra())) {
					for (AppInfoCopy copy : localAppList) {
						// if pruning flag
						boolean pruneFlag = false;

						// check whether exist in appInfoList
						for (int i = 0; i < BaseApplication.currentAppList
								.getItems().size(); i++) {
							AppInfo item = BaseApplication.currentAppList
									.getItems().get(i);
							// Each server item must have a non-null app id. A match with status
							// "1", "2" or "3" marks the local copy for deletion. Any other status
							// removes the server item, so the local copy is listed in its place;
							// breaking right after the removal keeps the shifted indexes from
							// mattering.
							if (item.getAppId().equals(copy.getAppId())) {
								if ("3".equals(item.getStatus())
										|| "2".equals(item.getStatus())
										|| "1".equals(item.getStatus())) {
									// drop the local copy
									pruneFlag = true;
								} else {
									// keep the local copy instead of the server item
									BaseApplication.currentAppList.getItems()
											.remove(i);
								}
								break;
							}
						}
						if (pruneFlag) {
							// do delete
							if (service != null) {
								// Deletes the copy's local file and its database row by uuid and
								// app id, so it is also gone from later refreshes.
								BaseApplication.deleteLocalFile(copy.getAppUrl());
								LocalDbHelper.deleteApp(service.database,
										copy.getUuid(), copy.getAppId());
							}
						} else {
							// only list apps for the logged in user
							if (!StringUtils
									.isEmpty(app.getLoginUid())
									&& app.getLoginUid().equals(copy.getKey())) {
								synchronized (BaseApplication.tempList) {
									BaseApplication.tempList.add(copy);
								}
							}
						}
					}

					// Kept local copies come first in reversed order, followed by the server
					// items. For example, local [A, B] and server [X, Y] give [B, A, X, Y].
					synchronized (BaseApplication.tempList) {
						// reverse local list
						Collections.reverse(BaseApplication.tempList);

						// append appInfoList
						BaseApplication.tempList
								.addAll(BaseApplication.currentAppList.getItems());
					}
					appAdapter.notifyDataSetChanged();
				}
			}
			if (service != null) {
				// clear old list
				service.clearPolls();
				// add
				for (AppInfo itemInTemp : BaseApplication.tempList) {
					if (!StringUtils.isEmpty(itemInTemp.getAppId())
							&& ("1".equals(itemInTemp.getStatus()) || "2"
									.equals(itemInTemp.getStatus()))) {
						if (!service.isQueued(itemInTemp.getAppId(),
								itemInTemp.getUuid())) {
							service.addPoll(itemInTemp.getKey(),
									itemInTemp.getAppId());
						}
					}
				}
			}
		}
	}

	/**
	 * Runs SyncRunnable on its own thread, started once from onCreate.
	 */
	private void startAppTypeSync() {
		final Thread syncThread = new Thread(new SyncRunnable(this));
		syncThread.start();
	}

	/**
	 * Does nothing before initShareLayout has found the panel.
	 */
	void setShareLayoutVisibility(int visibility) {
		if (shareLayout != null) {
			shareLayout.setVisibility(visibility);
		}
	}

	/**
	 * Builds the share-to-weixin intent with the scene and content type, then adds the extras for
	 * that type: 0 sends text only, 1 adds an optional thumbnail and a title, and 4 also adds the
	 * web URL. Any other type shows a toast and sends nothing.
	 */
	void shareToWechat(int scene, int contentType, String title,
			String textContent, byte[] bitmapData, String webUrl,
			String imageFilePath, String imageUrl, byte[] imageData) {
		Intent intent = new Intent("com.pririto.factory.SHARE_TO_WECHAT");
		intent.putExtra("com.pririto.factory.FRAMEWORK_SHARE_TO",
				"com.pririto.factory.SHARE_TO_WECHAT");
		intent.putExtra("com.pririto.factory.WECHAT_MSG_WHERE", scene);

		intent.putExtra("com.pririto.factory.SHARE_TO_WECHAT_CONTENT_TYEP",
				contentType);

		switch (contentType) {
		case 0:
			intent.putExtra("com.pririto.factory.SHARE_MSG_CONTENT",
					textContent);
			break;
		case 1:
			if (bitmapData != null) {
				intent.putExtra(
						"com.pririto.factory.SHARE_MSG_THUMBNAIL_DATA",
						bitmapData);
			}
			intent.putExtra("com.pririto.factory.SHARE_MSG_TITLE", title);
			intent.putExtra("com.pririto.factory.SHARE_MSG_CONTENT",
					textContent);
			break;
		case 4:
			if (bitmapData != null) {
				intent.putExtra(
						"com.pririto.factory.SHARE_MSG_THUMBNAIL_DATA",
						bitmapData);
			}
			intent.putExtra("com.pririto.factory.SHARE_MSG_TITLE", title);
			intent.putExtra("com.pririto.factory.SHARE_MSG_CONTENT",
					textContent);
			intent.putExtra("com.pririto.factory.SHARE_MSG_URL", webUrl);
			break;
		case 5:
			if (bitmapData != null) {
				intent.putExtra(
						"com.pririto.factory.SHARE_MSG_THUMBNAIL_DATA",
						bitmapData);
			}
			// The image source is chosen in order: an existing file path, then an image URL, then
			// raw bytes. With none of them, a toast is shown and nothing is sent.
			if (!StringUtils.isEmpty(imageFilePath)
					&& new File(imageFilePath).exists()) {
				intent.putExtra("com.pririto.factory.SHARE_MSG_IMAGE_FILE",
						imageFilePath);
			} else if (!StringUtils.isEmpty(imageUrl)) {
				intent.putExtra("com.pririto.factory.SHARE_MSG_IMAGE_URL",
						imageUrl);
			} else if (imageData != null) {
				intent.putExtra("com.pririto.factory.SHARE_MSG_IMAGE_DATA",
						imageData);
			} else {
				Toast.makeText(this, "图片为空，无法分享!", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		default:
			Toast.makeText(this, "不支持分享此内容类型", Toast.LENGTH_SHORT).show();
			return;
		}
		startActivity(intent);
	}

	/**
	 * Type 0 requires non-null text. Type 5 requires an existing image file or image bytes. Type 1
	 * sends text and optional image, with the file tried before the bytes. Failed requirements and
	 * unknown types end with a toast and no intent.
	 */
	void shareToWeibo(int contentType, String textContent,
			String imageFilePath, byte[] imageData) {
		Intent intent = new Intent("com.pririto.factory.SHARE_TO_WEIBO");
		intent.putExtra("com.pririto.factory.FRAMEWORK_SHARE_TO",
				"com.pririto.factory.SHARE_TO_WEIBO");

		intent.putExtra("com.pririto.factory.SHARE_TO_WEIBO_CONTENT_TYEP",
				contentType);
		switch (contentType) {
		case 0:
			if (textContent != null) {
				intent.putExtra("com.pririto.factory.SHARE_MSG_CONTENT",
						textContent);
			} else {
				Toast.makeText(this, "分享文字为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case 5:
			if (!StringUtils.isEmpty(imageFilePath)
					&& new File(imageFilePath).exists()) {
				intent.putExtra("com.pririto.factory.SHARE_MSG_IMAGE_FILE",
						imageFilePath);
			} else if (imageData != null) {
				intent.putExtra("com.pririto.factory.SHARE_MSG_IMAGE_DATA",
						imageData);
			} else {
				Toast.makeText(this, "图片为空，无法分享!", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case 1:
			if (textContent != null) {
				intent.putExtra("com.pririto.factory.SHARE_MSG_CONTENT",
						textContent);
			}
			if (!StringUtils.isEmpty(imageFilePath)
					&& new File(imageFilePath).exists()) {
				intent.putExtra("com.pririto.factory.SHARE_MSG_IMAGE_FILE",
						imageFilePath);
			} else if (imageData != null) {
				intent.putExtra("com.pririto.factory.SHARE_MSG_IMAGE_DATA",
						imageData);
			}
			break;
		default:
			Toast.makeText(this, "不支持分享此内容类型", Toast.LENGTH_SHORT).show();
			return;
		}
		startActivity(intent);
	}

	/**
	 * Null text stops the share with a toast. Type 1 also requires an existing image file, type 0
	 * sends text only, and any other type is refused. Callers in this class pass type 0.
	 */
	private void shareToQQTweet(int contentType, String textContent,
			String imageFilePath) {
		if (textContent == null) {
			Toast.makeText(this, "内容为空，无法分享!", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(
					"com.pririto.factory.SHARE_TO_QQ_TWEET");
			intent.putExtra("com.pririto.factory.FRAMEWORK_SHARE_TO",
					"com.pririto.factory.SHARE_TO_QQ_TWEET");

			intent.putExtra(
					"com.pririto.factory.SHARE_TO_QQ_TWEET_CONTENT_TYEP",
					contentType);
			switch (contentType) {
			case 1:
				intent.putExtra("com.pririto.factory.SHARE_MSG_CONTENT",
						textContent);
				if (StringUtils.isEmpty(imageFilePath)
						|| !new File(imageFilePath).exists()) {
					Toast.makeText(this, "图片为空，无法分享!", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					intent.putExtra("com.pririto.factory.SHARE_MSG_IMAGE_FILE",
							imageFilePath);
				}
				break;
			case 0:
				intent.putExtra("com.pririto.factory.SHARE_MSG_CONTENT",
						textContent);
				break;
			default:
				Toast.makeText(this, "分享类型异常，无法分享!", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			startActivity(intent);
		}
	}

	/**
	 * Posts HeaderNameRunnable to the handler, so it runs later on the handler's thread instead of
	 * inside the caller.
	 */
	final void scheduleRefresh() {
		handler.post(new HeaderNameRunnable(this));
	}

	/**
	 * Starts AppLimitLoader on a new thread; onClick reads appLimitConfig for the quota check.
	 */
	private void startAppLimitLoad() {
		final Thread limitThread = new Thread(new AppLimitLoader(this));
		limitThread.start();
	}

	/**
	 * Skips the refresh without a login uid or without a network.
	 */
	private void startUserInfoRefresh() {
		if (StringUtils.isEmpty(app.getLoginUid())) {
			return;
		}
		if (!BaseApplication.isNetworkAvailable()) {
			return;
		}
		final Thread refreshThread = new Thread(new UserInfoRefreshRunnable(this));
		refreshThread.start();
	}

	/**
	 * Builds the screen unless BaseApplication.isStarted is set; in that case it clears the flag,
	 * redirects to login and returns before any view or service is set up. Otherwise it restores
	 * state, binds CreateService, wires the list and the share panel, and starts the loads.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication) this.getApplication();
		if (BaseApplication.isStarted) {
			BaseApplication.isStarted = false;
			startActivity(new Intent(MainActivity.this, LoginActivity.class));
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			return;
		} else {
			// Application-level state is restored before this activity's own fields, from the same
			// bundle.
			if (BaseApplication.isRestoring) {
				app.initDataCache(this);
				// 先调用applicationdate的还原方法
				BaseApplication.restoreState(savedInstanceState, app);
			}
			// restore
			if (savedInstanceState != null) {
				restoreAppState(savedInstanceState);
			} else {
				// pendingKey is taken from the launching intent only on a fresh start; onResume
				// compares the login uid against it.
				app.pendingKey = this.getIntent().getStringExtra("login_user_id");
			}

			imageLoader = app.getImageLoader();
			imageLoader.setLoadingImage(R.drawable.default_picture);

			Intent intent = new Intent();
			intent.setClass(this, CreateService.class);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			// Set right after binding, so onDestroy unbinds even if the connection never arrived.
			isServiceBound = true;

			setContentView(R.layout.activity_main);

			nextButton = (TextView) findViewById(R.id.btn_titlebar_next);
			nextButton.setBackgroundResource(R.drawable.button_share_selector);
			nextButton.setText("");
			nextButton.setVisibility(View.VISIBLE);
			nextButton.setOnClickListener(this);

			appList = (ListView) findViewById(R.id.listApp);
			View listTitleBar = LayoutInflater.from(this).inflate(
					R.layout.main_list_head, null);
			avatarView = (TextView) listTitleBar
					.findViewById(R.id.main_list_head_avatar);
			UserInfo2 userInfo = app.buildUserInfo();
			if (userInfo != null) {
				if (!StringUtils.isEmpty(userInfo.getNiname())) {
					avatarView.setText(userInfo.getNiname());
				} else if (!StringUtils.isEmpty(userInfo.getTag())) {
					avatarView.setText(userInfo.getTag());
				}
			}

			View settings = listTitleBar
					.findViewById(R.id.main_list_head_setting);
			settings.setOnClickListener(this);

			// The header is added before setAdapter, which ListView requires on older platform
			// versions.
			appList.addHeaderView(listTitleBar);

			View createButton = findViewById(R.id.buttonDeveloper);
			createButton.setOnClickListener(this);

			// The adapter is backed by BaseApplication.tempList, so the list changes in
			// refreshAppList and updateAppInfo appear after notifyDataSetChanged.
			appAdapter = new AppListAdapter(this, BaseApplication.tempList,
					R.layout.main_app_item, imageLoader);
			appAdapter.setOnItemActionListener(this);
			
			appList.setAdapter(appAdapter);
			appList.setOnScrollListener(new MainScrollListener(this));
			appList.setOnItemClickListener(new MainItemClickListener(this));

			// Created here but registered only in onResume, and unregistered in onPause.
			serviceReceiver = new CreateResultReceiver(this);

			initShareLayout();

			loadAppList(false);
			startAppTypeSync();
			startAppLimitLoad();
			startUserInfoRefresh();
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinds whenever onCreate bound the service, connected yet or not.
		if (serviceConnection != null && isServiceBound) {
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}

	/**
	 * Back closes the share panel first and clears isShareFactory. Otherwise two back presses
	 * within 2000 ms exit the app, and the first press only shows a toast. Menu opens settings;
	 * other keys go to the platform.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShareLayoutVisible()) {
				isShareFactory = false;
				setShareLayoutVisibility(View.GONE);
			} else {
				final long currentTime = System.nanoTime();
				// nanoTime differences are divided by 1,000,000 to get milliseconds. For example,
				// presses 1.5 s apart give 1500, which is under 2000, so the app exits.
				if (2000 > (currentTime - lastBackPressTime) / (1000 * 1000)) {
					exitApp();
				} else {
					final Toast toast = new Toast(this);
					final LayoutInflater inflater = getLayoutInflater();
					final View exitToastView = inflater.inflate(
							R.layout.exit_toast, null);
					toast.setView(exitToastView);
					toast.setDuration(1500);
					toast.show();
					lastBackPressTime = System.nanoTime();
				}
			}
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			openSettings();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	/**
	 * Type 5 sends only the thumbnail bytes, since the file path is null; type 1 sends the per-app
	 * text with the link plus the same bytes.
	 */
	void shareWithImage(boolean withImage) {
		shareToWeibo(withImage ? 5 : 1,
				getShareMessageWithLink(), null, getShareThumbnail());
	}
	/**
	 * Uses requestCodeSettings, so the logout result comes back to onActivityResult.
	 */
	private void openSettings() {
		startActivityForResult(new Intent(this, Setting.class),
				requestCodeSettings);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	/**
	 * Pauses image loading and unregisters the receiver only if registered; the flag keeps pause
	 * and resume calls in step.
	 */
	@Override
	protected void onPause() {
		if (imageLoader != null) {
			imageLoader.setPaused(true);
		}
		if (isReceiverRegistered && serviceReceiver != null) {
			unregisterReceiver(serviceReceiver);
			isReceiverRegistered = false;
		}
		super.onPause();
	}

	/**
	 * Resumes image loading, refreshes the header when the name changed, reloads on a user change,
	 * rebuilds the list, then registers for the service broadcast unless already registered.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (imageLoader != null) {
			imageLoader.setPaused(false);
		}
		if (app.isNameChanged) {
			scheduleRefresh();
		}
		// A login uid that is missing or differs from pendingKey means another user's list may be
		// shown, so status and list are reloaded.
		if (app.getLoginUid() == null || !app.getLoginUid().equals(app.pendingKey)) {
			scheduleRefresh();
			loadAppList(false);
		}
		refreshAppList();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pririto.factory.create_service_broadcast");
		if (!isReceiverRegistered && serviceReceiver != null) {
			registerReceiver(serviceReceiver, filter);
			isReceiverRegistered = true;
		}
	}

	/**
	 * Application state goes into the bundle before this activity's fields, the same order
	 * onCreate reads them back.
	 */
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		BaseApplication.saveState(outState, app);
		saveAppState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Looks up the panel and its buttons once; later calls return early. If the layout has no
	 * panel, every panel field stays null.
	 */
	private void initShareLayout() {
		if (shareLayout == null) {
			shareLayout = findViewById(R.id.shareLayout);
			if (shareLayout != null) {
				appIconView = (ImageView) shareLayout
						.findViewById(R.id.imageAppIcon);
				appTitleView = (TextView) shareLayout
						.findViewById(R.id.textAppTitle);

				cancelButton = shareLayout
						.findViewById(R.id.btn_share_panel_cancel);
				weiboButton = shareLayout.findViewById(R.id.btn_share_weibo);
				qqWeiboButton = shareLayout
						.findViewById(R.id.btn_share_qqweibo);
				qqButton = shareLayout.findViewById(R.id.btn_share_qq);
				weixinButton = shareLayout.findViewById(R.id.btn_share_weixin);
				timelineButton = shareLayout
						.findViewById(R.id.btn_share_timeline);
				otherShareButton = shareLayout
						.findViewById(R.id.btn_share_other);

				cancelButton.setOnClickListener(this);
				weiboButton.setOnClickListener(this);
				qqWeiboButton.setOnClickListener(this);
				qqButton.setOnClickListener(this);
				weixinButton.setOnClickListener(this);
				timelineButton.setOnClickListener(this);
				otherShareButton.setOnClickListener(this);
				// The panel background gets its own click and touch listeners, separate from the
				// buttons, which go to onClick.
				shareLayout.setOnClickListener(new MainEmptyClickListener(this));
				shareLayout.setOnTouchListener(new MainTouchListener(this));
			}
		}
	}

	/**
	 * appTitle is set only by an item's share action or by restored state; if it is null, Java
	 * concatenation inserts the word null.
	 */
	String getShareMessage() {
		return "快来看看我做的专属应用吧：" + appTitle + ".";
	}

	/**
	 * Shares the selected app as content type 4, with its title, message, thumbnail and download
	 * URL; a missing URL becomes an empty string.
	 */
	void shareWechatByType(final int shareScene) {
		shareToWechat(shareScene, 4, appTitle,
				getShareMessage(), getShareThumbnail(), getDownloadUrl(), null,
				null, null);
	}

	/**
	 * Same message as getShareMessage, plus the download URL, which may be empty.
	 */
	String getShareMessageWithLink() {
		return "快来看看我做的专属应用吧：" + appTitle
				+ "。下载地址:" + getDownloadUrl();
	}

	/**
	 * Fixed text with the tool's own link, used only by handleShareButton when the tool itself is
	 * shared.
	 */
	private String getShareText() {
		return "我的APP我做主,快来制作属于自己的APP吧!下载地址:http://www.studio.example";
	}

	/**
	 * False before the panel is found, so onKeyDown then handles back as the exit gesture.
	 */
	boolean isShareLayoutVisible() {
		return shareLayout != null && shareLayout.getVisibility() == View.VISIBLE;
	}

	// --- dialog

	void showInstallDialog(final AppInfo appItem, final boolean isCreated) {
		// Replaces any open install dialog with a new one; isCreated only changes the wording. A
		// null app does nothing, and the download choice goes to AppDownloadListener with the app.
		if (appItem != null) {
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle("安装应用");
			if (isCreated) {
				builder.setMessage("制作成功，是否下载安装应用: "
						+ appItem.getAppName() + " ?");
			} else {
				builder.setMessage("是否下载安装应用: " + appItem.getAppName()
						+ " ?");
			}
			builder.setPositiveButton("下载",
					new AppDownloadListener(this, appItem));
			builder.setNegativeButton("取消",
					new MainDismissDialogListener(this));
			alertDialog = builder.create();
			alertDialog.show();
		}
	}
}
