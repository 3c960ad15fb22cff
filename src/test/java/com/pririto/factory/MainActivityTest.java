/*
 * Tests for the main screen, driven through StartTest's launch, login and restart helpers against
 * StandInServer. prepare logs in a fresh user and lets a Data callback add apps on the server and
 * in the local database. It then restarts the process, so the next launch has to load that state,
 * and loaded waits until the app list and the limit config have both arrived. row and status lay
 * the list out and find a row by its shown name, names reads the merged list in
 * BaseApplication.tempList, and share opens the share panel and taps a target. serverApp reads the
 * uid and session that prepare sets, so it must run after prepare.
 */
package com.pririto.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pririto.util.ApiClient;
import com.pririto.util.AppInfo;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The main screen, reached from the start with a remembered login: the app list, opening, launching or downloading an app, making a new one, sharing and leaving. */
public class MainActivityTest extends AppTestBase {

	/**
	 * Both are filled by prepare from the application right after the login; serverApp reads them
	 * for every server call.
	 */
	private String uid, session;

	/**
	 * The callback runs with the logged-in main screen before the restart, so whatever it adds to
	 * the server or the local database is what the next launch has to load.
	 */
	interface Data {
		void make(MainActivity main) throws Exception;
	}

	/** Logs in through the start, makes the test's data on the server and in the local database, starts again. */
	private MainActivity start(String email, Data data) throws Exception {
		prepare(email, data);
		return loaded((MainActivity) StartTest.launch());
	}

	private void prepare(String email, Data data) throws Exception {
		// Registering with remember-me is what lets the later launch go straight to the main
		// screen instead of the login form.
		MainActivity main = StartTest.login((LoginActivity) StartTest.launch(), email, "secret1");
		uid = StartTest.app().getLoginUid();
		session = StartTest.app().getSessionId();
		data.make(main);
		// restart clears the in-memory lists and the login flag but keeps the disk, so the
		// following launch rebuilds the list from the server and the database.
		StartTest.restart();
	}

	private static MainActivity loaded(MainActivity main) throws Exception {
		// Both fields fill in after launch; tests read the rows and main.appLimitConfig right
		// after, so this waits for both, not just the list.
		waitFor(() -> BaseApplication.currentAppList != null && main.appLimitConfig != null);
		return main;
	}

	/** An app of the user on the server; with polls >= 0 it is queued for making and polled that often (3: made). */
	private String serverApp(String name, int polls) throws Exception {
		String id = ApiClient.addNewApp(uid, session, name, "1").getAppId();
		// polls -1 skips queueing, 0 queues but leaves all polling to CreateService, and 3 runs
		// getAppStatus three times, which the comment above says leaves the app made.
		if (polls >= 0)
			ApiClient.willMakeApp(uid, session, id);
		for (int i = 0; i < polls; i++)
			ApiClient.getAppStatus(uid, session, id);
		return id;
	}

	/** The row of the list that shows the app of that name, laid out as the screen shows it. */
	private static View row(MainActivity main, String name) {
		// Without measure and layout the ListView has no child rows, and getChildCount would be 0.
		ListView list = StartTest.layout(main, R.id.listApp);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.textViewName);
			// Rows without a name view, such as a header, are skipped; when no row matches, the
			// method returns null and status turns that into null.
			if (title != null && name.contentEquals(title.getText()))
				return list.getChildAt(i);
		}
		return null;
	}

	private static String status(MainActivity main, String name) {
		View row = row(main, name);
		// A null result lets waitFor callers keep polling until the row appears.
		return row == null ? null : String.valueOf(((TextView) row.findViewById(R.id.app_item_status)).getText());
	}

	private static List<String> names() {
		List<String> names = new ArrayList<String>();
		// Order follows tempList as the app stores it, so these assertions also check how local
		// and server apps are ordered.
		for (AppInfo a : BaseApplication.tempList)
			names.add(a.getAppName());
		return names;
	}

	@Test
	public void listMergesServerAndLocalAppsAndFollowsMaking() throws Exception {
		// A one-element array lets the lambda hand the app id back out.
		String[] queued = new String[1];
		prepare("li@example.com", m -> {
			// Queued with no polls here, so its status changes are driven by CreateService after
			// the launch.
			queued[0] = serverApp("旅行相册", 0);
			// Never queued, so this app only shows in the list.
			serverApp("宝宝相册", -1);
			ApiClient.updateUserInfo(uid, "小李"); // the nickname, changed elsewhere
			for (String local : new String[] { "a", "b", "c" })
				StartTest.localApp(m, local, "3008", null, null);
		});
		MainActivity main;
		// Inside this block only the local rows are listed, newest first (c, b, a); the server
		// apps join once the lock is released.
		synchronized (StandInServer.class) { // a slow server: the service connects first, the list shows the local rows
			main = (MainActivity) StartTest.launch();
			assertEquals("[c, b, a]", names().toString());
		}

		loaded(main);
		assertEquals("[c, b, a, 旅行相册, 宝宝相册]", names().toString());
		assertEquals("5", main.appLimitConfig.getAppLimit());
		assertNotNull(StartTest.app().loadObject("apptype_list_"));
		MainActivity screen = main;
		waitFor(() -> "小李".contentEquals(screen.avatarView.getText()));

		// CreateService polls the queued app; its status text follows until it is made
		for (String text : new String[] { "排队中，大约需等待30秒", "制作中...", "制作成功" })
			waitFor(() -> text.equals(status(screen, "旅行相册")));
		assertTrue(ShadowToast.showedToast("制作成功"));
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("制作成功，是否下载安装应用: 旅行相册 ?", String.valueOf(shadowOf(install).getMessage()));
		assertTrue(row(main, "旅行相册").findViewById(R.id.app_item_launch).isEnabled());
		// Index 3 is the first entry after the three local rows c, b and a, so the queued server
		// app is listed before the unqueued one.
		assertEquals(queued[0], BaseApplication.tempList.get(3).getAppId());
	}

	@Test
	public void rowTapAndManageOpenTheAppsDetails() throws Exception {
		String[] id = new String[1];
		MainActivity main = start("zhao@example.com", m -> {
			id[0] = serverApp("相册", -1);
			// The local row carries the server app's id, and names shows only u-1, so the server
			// copy is not listed a second time.
			StartTest.localApp(m, "u-1", "3008", id[0], null); // the same app, being made here: the local row stands for it
		});
		assertEquals("[u-1]", names().toString());
		ListView list = (ListView) main.findViewById(R.id.listApp);
		View row = row(main, "u-1");
		assertTrue(list.performItemClick(row, list.getPositionForView(row), 0));
		// The first pass checks the intent from the row tap and then clicks manage; the second
		// pass checks manage's intent, and its final manage click is left unchecked.
		for (int i = 0; i < 2; i++) {
			Intent opened = shadowOf(StartTest.app()).getNextStartedActivity();
			assertEquals(CreatingInfoActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(id[0], opened.getStringExtra("app_id"));
			assertEquals("u-1", opened.getStringExtra("app_uuid"));
			assertTrue(row.findViewById(R.id.app_item_manage).performClick());
		}
	}

	@Test
	public void finishedAppLaunchesWhenInstalledElseOffersItsDownload() throws Exception {
		String[] id = new String[1];
		// Three polls leave the app made, so its launch button is enabled.
		MainActivity main = start("qian@example.com", m -> id[0] = serverApp("婚礼相册", 3));
		View launch = row(main, "婚礼相册").findViewById(R.id.app_item_launch);
		assertTrue(launch.isEnabled());
		assertTrue(launch.performClick());
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否下载安装应用: 婚礼相册 ?", String.valueOf(shadowOf(install).getMessage()));
		// The positive button opens the app's page, web_url plus "apps/" plus the id.
		StartTest.press(install, DialogInterface.BUTTON_POSITIVE);
		Intent download = shadowOf(StartTest.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(StartTest.app().getString(R.string.web_url) + "apps/" + id[0], download.getDataString());

		// The package is named from the app id; registering a launcher activity under it makes the
		// second click find the app installed and start it instead of the download dialog.
		ComponentName album = new ComponentName("com.pririto.album.ID" + id[0], "com.pririto.album.Album");
		ShadowPackageManager packages = shadowOf(StartTest.app().getPackageManager());
		packages.addActivityIfNotPresent(album);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(album, launcher);
		assertTrue(launch.performClick());
		assertEquals(album, shadowOf(StartTest.app()).getNextStartedActivity().getComponent());
	}

	@Test
	public void makeOpensTypeChoiceUnderTheLimitElseTheLimitDialog() throws Exception {
		// With a limit of 1, the new account may make one app; after serverApp adds one, the count
		// reaches the limit. end resets the value.
		StandInServer.appLimit = 1;
		MainActivity main = start("sun@example.com", m -> {
		});
		StartTest.click(main, R.id.buttonDeveloper);
		assertEquals(CreateSelectTypeActivity.class.getName(),
				shadowOf(StartTest.app()).getNextStartedActivity().getComponent().getClassName());

		serverApp("相册", -1);
		// The restart makes the list reload so the screen sees the new app count.
		StartTest.restart();
		main = loaded((MainActivity) StartTest.launch());
		StartTest.click(main, R.id.buttonDeveloper);
		AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("无法制作", String.valueOf(shadowOf(limit).getTitle()));
		assertEquals("应用数量超出限制，请删除部分应用再试!", String.valueOf(shadowOf(limit).getMessage()));
		// Nothing was started: the limit dialog stands in place of the type choice.
		assertNull(shadowOf(StartTest.app()).getNextStartedActivity());
	}

	/** With no one logged in, the main screen survives being recreated from its saved state and asks for a login again. */
	@Test
	public void recreatedWithNoLoginAsksToLogInAgain() throws Exception {
		// Built directly rather than through StartTest, so no one has logged in and the screen
		// shows its re-login toast on setup.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("请重新登录!", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// recreate goes through the saved-state path, and the toast must show again there.
		main.recreate();
		assertEquals("请重新登录!", ShadowToast.getTextOfLatestToast());
		main.destroy();
	}

	@After
	public void end() {
		StartTest.end();
		// Restores the limit so later tests see 5 unless the property overrides it.
		StandInServer.appLimit = Integer.getInteger("standin.applimit", 5);
	}

	/**
	 * Kept across share calls within one test so that repeated taps on the same target wait
	 * longer.
	 */
	private int lastTarget;

	/** Opens the panel with the opener, then presses the target, past the screen's guard against double taps. */
	private Intent share(MainActivity main, View opener, int target) throws Exception {
		// A tap on the title-bar opener first waits 450 ms to space it from the previous tap for
		// the double-tap guard.
		if (opener.getId() == R.id.btn_titlebar_next)
			Thread.sleep(450);
		assertTrue(opener.performClick());
		assertEquals(View.VISIBLE, main.shareLayout.getVisibility());
		// Example: weibo then qqweibo waits 450 ms, while weixin pressed twice in a row in the
		// loop below waits 1050 ms the second time.
		Thread.sleep(target == lastTarget ? 1050 : 450);
		lastTarget = target;
		StartTest.click(main, target);
		assertEquals(View.GONE, main.shareLayout.getVisibility());
		// This returns null when the target opened a dialog instead of starting anything, as with
		// WeChat.
		return shadowOf(StartTest.app()).getNextStartedActivity();
	}

	@Test
	public void sharePanelSendsEachTargetsIntent() throws Exception {
		String[] id = new String[1];
		MainActivity main = start("zhou@example.com", m -> id[0] = serverApp("毕业相册", 3));
		String url = StartTest.app().getString(R.string.web_url) + "apps/" + id[0];
		String message = "快来看看我做的专属应用吧：毕业相册。下载地址:" + url;
		View row = row(main, "毕业相册").findViewById(R.id.app_item_share);
		View bar = main.findViewById(R.id.btn_titlebar_next);

		Intent sent = share(main, row, R.id.btn_share_weibo);
		assertEquals("com.pririto.factory.SHARE_TO_WEIBO", sent.getAction());
		assertEquals(message, sent.getStringExtra("com.pririto.factory.SHARE_MSG_CONTENT"));
		sent = share(main, row, R.id.btn_share_qqweibo);
		assertEquals("com.pririto.factory.SHARE_TO_QQ_TWEET", sent.getAction());
		assertEquals(message, sent.getStringExtra("com.pririto.factory.SHARE_MSG_CONTENT"));
		sent = share(main, row, R.id.btn_share_qq);
		assertEquals("com.pririto.factory.SHARE_TO_QQ", sent.getAction());
		assertEquals("毕业相册", sent.getStringExtra("com.pririto.factory.SHARE_MSG_TITLE"));
		assertEquals(url, sent.getStringExtra("com.pririto.factory.SHARE_MSG_URL"));
		sent = share(main, row, R.id.btn_share_timeline);
		assertEquals("vnd.android-dir/mms-sms", sent.getType());
		assertEquals(message, sent.getStringExtra("sms_body"));
		sent = share(main, row, R.id.btn_share_other);
		assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
		assertEquals(message, ((Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		// Shared from the title bar, the panel offers the app itself: the app name and the site
		// URL instead of an album's page.
		sent = share(main, bar, R.id.btn_share_qq);
		assertEquals(StartTest.app().getString(R.string.app_name), sent.getStringExtra("com.pririto.factory.SHARE_MSG_TITLE"));
		assertEquals("http://www.studio.example", sent.getStringExtra("com.pririto.factory.SHARE_MSG_URL"));

		// WeChat: without it, the dialog offers its download; with it, the scene is chosen
		assertNull(share(main, row, R.id.btn_share_weixin));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该设备还没有安装微信", String.valueOf(shadowOf(dialog).getTitle()));
		StartTest.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.tencent.mm", shadowOf(StartTest.app()).getNextStartedActivity().getDataString());
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(StartTest.app().getPackageManager()).installPackage(wechat);
		// The row picks item 1 and the bar picks item 0; the WECHAT_MSG_WHERE extra must equal the
		// chosen index, and the URL follows the opener.
		for (View opener : new View[] { row, bar }) {
			assertNull(share(main, opener, R.id.btn_share_weixin));
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(opener == row ? 1 : 0);
			sent = shadowOf(StartTest.app()).getNextStartedActivity();
			assertEquals("com.pririto.factory.SHARE_TO_WECHAT", sent.getAction());
			assertEquals(opener == row ? 1 : 0, sent.getIntExtra("com.pririto.factory.WECHAT_MSG_WHERE", -1));
			assertEquals(opener == row ? url : "http://www.studio.example", sent.getStringExtra("com.pririto.factory.SHARE_MSG_URL"));
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		MainActivity main = StartTest.login((LoginActivity) StartTest.launch(), "wu@example.com", "secret1");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(main.dispatchKeyEvent(back));
		// The first back only shows the toast and leaves the screen running.
		assertEquals("再按一次退出程序", String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText()));
		assertFalse(main.isFinishing());
		// the second back ends the process: System.exit is turned into an exception for this test's JVM
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed, including removing this manager again in finally;
			// only exit is blocked.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.dispatchKeyEvent(back);
			// This is reached only if the second back returned without calling System.exit.
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally so the manager does not outlive this test.
			System.setSecurityManager(null);
		}
		assertTrue(main.isFinishing());
		// ShadowProcess records killProcess, so this checks that the screen killed its own pid
		// before exiting.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
