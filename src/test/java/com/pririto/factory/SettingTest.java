/*
 * Tests for the settings screen: each logs in a new user through StartTest, clicks the settings
 * entry in the main list's header, and follows to the Setting screen. tap finds a preference's row
 * in the list adapter by identity and clicks it. awaitDialog polls until the latest AlertDialog is
 * showing with a given title or message, since update checks and server replies arrive later.
 * Tests change StandInServer's maker version and URL, and end restores them from system properties
 * after tearing the activities and service down.
 */
package com.pririto.factory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pririto.util.ApiClient;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The settings screen, opened from the main screen's header after a login from the start: nickname, about, rate, logout, updates, suggestion. */
public class SettingTest extends AppTestBase {

	/**
	 * Kept so the nickname test can check that leaving settings returns to this same screen and
	 * that its header shows the new name.
	 */
	private MainActivity main;

	private Setting open(String email) throws Exception {
		main = StartTest.login((LoginActivity) StartTest.launch(), email, "secret1");
		// The settings entry sits in the list header, which exists as a child only once the list
		// is laid out.
		StartTest.layout(main, R.id.listApp);
		StartTest.click(main, R.id.main_list_head_setting);
		// follow(0) does not wait for a first step; it returns once no further screen is started.
		return (Setting) StartTest.follow(0);
	}

	/** Taps the preference's row in the settings list. */
	private static void tap(Setting setting, String key) {
		ListView list = setting.getListView();
		Preference preference = setting.findPreference(key);
		// Items are compared by identity, and a key with no row in the list clicks nothing and
		// raises no failure.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == preference)
				assertTrue(list.performItemClick(list.getAdapter().getView(i, null, list), i, i));
	}

	private static AlertDialog awaitDialog(String text) throws Exception {
		// Matching either title or message lets one helper wait for "软件版本更新" (a title) as well as
		// "您当前已经是最新版本" (a message).
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && (text.contentEquals(String.valueOf(shadowOf(d).getTitle()))
					|| text.contentEquals(String.valueOf(shadowOf(d).getMessage())));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void nicknameChangeReachesServerAndHeaderAboutAndRateOpenTheirViews() throws Exception {
		Setting setting = open("zheng@example.com");
		tap(setting, "about");
		assertEquals("http://www.vendor-site.example", shadowOf(StartTest.app()).getNextStartedActivity().getDataString());
		tap(setting, "evaluate");
		assertEquals("market://details?id=com.pririto.factory", shadowOf(StartTest.app()).getNextStartedActivity().getDataString());

		assertEquals("zheng", setting.findPreference("myinfo").getTitle());
		tap(setting, "myinfo");
		// Pressed with the field still empty, so the screen refuses and shows the empty-nickname
		// toast.
		StartTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(ShadowToast.showedToast("昵称不能为空"));
		tap(setting, "myinfo");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("郑小郑");
		StartTest.press(dialog, DialogInterface.BUTTON_NEUTRAL);
		waitFor(() -> ShadowToast.showedToast("修改昵称成功!"));
		assertEquals("郑小郑", setting.findPreference("myinfo").getTitle());
		String uid = StartTest.app().getLoginUid();
		// Checks that the new name reached the server, not only the preference title.
		assertEquals("郑小郑", ApiClient.getUserInfo(uid, uid).getNiname());

		StartTest.click(setting, R.id.btn_titlebar_back);
		// The back button finishes Setting, and follow brings the same main screen back.
		assertEquals(main, StartTest.follow(0));
		assertEquals("郑小郑", String.valueOf(main.avatarView.getText()));
	}

	@Test
	public void logoutReturnsToLoginWithTheAccountKept() throws Exception {
		tap(open("feng@example.com"), "account");
		assertTrue(ShadowToast.showedToast("已退出登录"));
		Activity login = StartTest.follow(0);
		assertEquals(LoginActivity.class, login.getClass());
		assertFalse(StartTest.app().isLoggedIn());
		// The login flag is stored as the string "false".
		assertEquals("false", StartTest.app().getPref("user.isLogin"));
		// Remember-me keeps both the email and the password in the form after a logout.
		assertEquals("feng@example.com", StartTest.text(login, R.id.username));
		assertEquals("secret1", StartTest.text(login, R.id.password));
		assertTrue(((CheckBox) login.findViewById(R.id.login_checkbox_rememberMe)).isChecked());
	}

	@Test
	public void updateCheckFromSettingsAndAfterTheFirstListLoad() throws Exception {
		Setting setting = open("chen@example.com");
		// a check whose dialog was cancelled leaves the next one working
		tap(setting, "update");
		Dialog checking = ShadowDialog.getLatestDialog();
		assertTrue(checking.isShowing());
		// Idling the looper runs the cancel handling before the next tap.
		checking.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		tap(setting, "update");
		// A new checking dialog proves the cancelled one did not block the next check.
		assertNotSame(checking, ShadowDialog.getLatestDialog());
		awaitDialog("您当前已经是最新版本");

		// a newer maker: the offer names its version, 立即更新 downloads androidurl and hands the APK to the installer
		StandInServer.makerVersion = "1.0.0";
		tap(setting, "update");
		AlertDialog offer = awaitDialog("软件版本更新");
		assertEquals("1.0.0", String.valueOf(shadowOf(offer).getMessage()));
		StartTest.press(offer, DialogInterface.BUTTON_POSITIVE);
		// The download runs off the main thread, so this waits for the installer intent.
		waitFor(() -> shadowOf(StartTest.app()).peekNextStartedActivity() != null);
		Intent install = shadowOf(StartTest.app()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("PRIRITO_FACTORY_-1.0.0.apk", apk.getName());
		assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("Placeholder for maker 1.0.0"));

		// the check after the first list load; with a url, 立即更新 opens it
		StandInServer.makerUrl = StartTest.app().getString(R.string.web_url) + "maker.html";
		// Saved so that the assertNotSame below proves the offer came from the relaunch and not
		// from the earlier check.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		StartTest.restart();
		StartTest.launch();
		AlertDialog update = awaitDialog("软件版本更新");
		assertNotSame(before, update);
		StartTest.press(update, DialogInterface.BUTTON_POSITIVE);
		assertEquals(StandInServer.makerUrl, shadowOf(StartTest.app()).getNextStartedActivity().getDataString());
	}

	@Test
	public void updatePageThatNothingOpensIsToldAndSettingStays() throws Exception {
		Setting setting = open("han@example.com");
		StandInServer.makerVersion = "1.3.2";
		StandInServer.makerUrl = StartTest.app().getString(R.string.web_url) + "maker.html";
		// With activity checking on, starting an intent that nothing resolves throws, and the app
		// reports that as the toast checked below.
		shadowOf(StartTest.app()).checkActivities(true);
		tap(setting, "update");
		StartTest.press(awaitDialog("软件版本更新"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.showedToast("无法调用浏览器下载新版本!"));
		assertEquals(setting, StartTest.follow(0));
	}

	@Test
	public void suggestionIsSentAndAnEmptyOneRefused() throws Exception {
		tap(open("wei@example.com"), "feedback");
		Activity form = StartTest.follow(0);
		// Saving with no content is refused with a toast.
		StartTest.click(form, R.id.btn_save);
		assertTrue(ShadowToast.showedToast("留言 不能为空"));
		((TextView) form.findViewById(R.id.contact_addr)).setText("qq:10001");
		((TextView) form.findViewById(R.id.content)).setText("希望增加视频相册");
		StartTest.click(form, R.id.btn_save);
		waitFor(() -> form.isFinishing());
		assertTrue(ShadowToast.showedToast("感谢您的意见与建议！"));
		assertEquals(Setting.class, StartTest.follow(0).getClass());
		// messages is private in StandInServer, so reflection reads the first recorded suggestion.
		Field messages = StandInServer.class.getDeclaredField("messages");
		messages.setAccessible(true);
		assertArrayEquals(new String[] { StartTest.app().getLoginUid(), "1", "qq:10001:希望增加视频相册" },
				(String[]) ((List<?>) messages.get(null)).get(0));
	}

	@After
	public void end() {
		StartTest.end();
		// Restores the version and URL from properties, or their defaults, so each test starts
		// from the same maker.
		StandInServer.makerVersion = System.getProperty("standin.version", "0.0.1");
		StandInServer.makerUrl = System.getProperty("standin.url", "");
	}
}
