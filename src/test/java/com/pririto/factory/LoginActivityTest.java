/*
 * Robolectric tests that drive the login screen through its form, its registration panel, password
 * reset and QQ and Weibo sign-in, usually after registering a user with ApiClient. The static
 * helpers take any Activity, so the same typing, clicking and checking steps work on every form
 * they are given. Answers to network calls come back on other threads, so tests use waitFor until
 * a view changes or the activity finishes, and only then read the intent it started. Login with
 * remember-me stores state in BaseApplication that startApp and a freshly built LoginActivity read
 * back, so the order of calls inside a test matters.
 */
package com.pririto.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pririto.factory.wxapi.QQEntryActivity;
import com.pririto.factory.wxapi.WeiboEntryActivity;
import com.pririto.util.ApiClient;
import com.pririto.util.StringUtils;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.auth.QQAuth;

public class LoginActivityTest extends AppTestBase {

	/**
	 * Focus is requested before setText so that listeners tied to the focused field see the
	 * change, and the cursor is placed after the last character, e.g. at 7 for "secret1".
	 */
	static void type(Activity a, int id, String text) {
		EditText e = (EditText) a.findViewById(id);
		e.requestFocus();
		e.setText(text);
		e.setSelection(text.length());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Idling the main looper right after the click runs any work the handler posted, so assertions
	 * see its result; answers from other threads still need waitFor.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Only VISIBLE counts, so both INVISIBLE and GONE give false.
	 */
	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static LoginActivity startLogin() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Logs in from the form and returns the MainActivity intent it started. */
	static Intent logIn(LoginActivity a, String email, String pwd, boolean remember) throws Exception {
		type(a, R.id.username, email);
		type(a, R.id.password, pwd);
		((CheckBox) a.findViewById(R.id.login_checkbox_rememberMe)).setChecked(remember);
		click(a, R.id.login);
		// The login answer arrives asynchronously, so the helper waits until the activity finishes
		// before it reads the intent that was started.
		waitFor(a::isFinishing);
		return startedMain(a);
	}

	static Intent startedMain(Activity a) {
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call returns
		// the next started activity, not the same one.
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return main;
	}

	@Test
	public void logInWithEmailAndPassword() throws Exception {
		ApiClient.register("小王", "wang@example.com", "secret1");
		LoginActivity a = startLogin();
		// performClick still runs the click listener on a disabled view, which is what lets the
		// empty-field messages below be checked.
		assertFalse(a.findViewById(R.id.login).isEnabled());
		click(a, R.id.login);
		assertEquals("请输入E-mail!", text(a, R.id.error_text));
		type(a, R.id.username, "wang@example.com");
		click(a, R.id.login);
		assertEquals("请输入密码!", text(a, R.id.error_text));
		// Child 0 of the switcher is the form; it stays displayed because both refusals happen
		// before any request is sent.
		assertEquals(0, a.viewSwitcher.getDisplayedChild());

		type(a, R.id.password, "wrong1");
		click(a, R.id.login);
		// The wrong password is refused by the server, so the test waits for the form child to be
		// displayed again before it reads the error.
		waitFor(() -> a.viewSwitcher.getDisplayedChild() == 0);
		assertEquals("登录失败:密码错误", text(a, R.id.error_text));
		assertTrue(shown(a, R.id.normal_tip));
		assertFalse(a.isFinishing());

		Intent main = logIn(a, "wang@example.com", "secret1", false);
		BaseApplication app = (BaseApplication) a.getApplication();
		assertTrue(app.isLoggedIn());
		assertFalse(StringUtils.isEmpty(app.getLoginUid()));
		assertEquals(app.getLoginUid(), main.getStringExtra("login_user_id"));
	}

	/** A new start of the app through its launcher activity; returns the class it went on to. */
	static String startApp() throws Exception {
		// WelcomActivity decides on its own and finishes; the class it started tells whether a
		// remembered login took it to the main screen or to the login screen.
		WelcomActivity w = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		waitFor(w::isFinishing);
		return shadowOf(w).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void rememberMeGoesStraightToMainAndRefillsTheFormAfterLogout() throws Exception {
		ApiClient.register("小王", "wang@example.com", "secret1");
		logIn(startLogin(), "wang@example.com", "secret1", true);
		assertEquals(MainActivity.class.getName(), startApp());

		// logout needs an Activity, so a bare one is built just to pass to it.
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		BaseApplication.logout(main);
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), startApp());
		LoginActivity a = startLogin();
		// After logout the remembered e-mail, password and checked box fill the new form.
		assertEquals("wang@example.com", text(a, R.id.username));
		assertEquals("secret1", text(a, R.id.password));
		assertTrue(((CheckBox) a.findViewById(R.id.login_checkbox_rememberMe)).isChecked());

		// Logging in again with remember-me off clears what was stored, so the next start goes to
		// the login screen and the form comes up empty.
		logIn(a, "wang@example.com", "secret1", false);
		assertEquals(LoginActivity.class.getName(), startApp());
		LoginActivity b = startLogin();
		assertEquals("", text(b, R.id.username));
		assertEquals("", text(b, R.id.password));
	}

	/** The login screen, opened while a remembered user is logged in, goes on to the main screen. */
	@Test
	public void openedWhileLoggedInGoesToMain() throws Exception {
		ApiClient.register("小王", "wang@example.com", "secret1");
		logIn(startLogin(), "wang@example.com", "secret1", true);
		LoginActivity a = startLogin();
		// A login screen built while the remembered user is logged in finishes by itself and
		// starts MainActivity.
		waitFor(a::isFinishing);
		startedMain(a);
	}

	/**
	 * Fields are filled in a fixed order, nickname, e-mail, password, confirmation, before
	 * register is clicked, so each check sees the whole form.
	 */
	static void fillRegister(Activity a, String nick, String email, String pwd, String confirm) {
		type(a, R.id.register_avatar, nick);
		type(a, R.id.register_username, email);
		type(a, R.id.register_password, pwd);
		type(a, R.id.register_confirm_password, confirm);
		click(a, R.id.register_register);
	}

	/**
	 * Expects the field masked at first; each click on the button toggles the masking and sets its
	 * label to "隐藏" or "显示".
	 */
	static void assertToggles(Activity a, int field, int button) {
		EditText e = (EditText) a.findViewById(field);
		assertTrue(e.getTransformationMethod() instanceof PasswordTransformationMethod);
		click(a, button);
		assertFalse(e.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals("隐藏", text(a, button));
		click(a, button);
		assertTrue(e.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals("显示", text(a, button));
	}

	/** The register button is enabled when the nickname or the password is the field filled last. */
	@Test
	public void registerButtonFollowsNicknameAndPassword() {
		LoginActivity a = startLogin();
		click(a, R.id.btn_titlebar_next);
		View register = a.findViewById(R.id.register_register);
		type(a, R.id.register_username, "li@example.com");
		type(a, R.id.register_confirm_password, "secret2");
		type(a, R.id.register_avatar, "小李");
		// All four fields hold text but the password is still empty, so the button stays off until
		// the password is typed.
		assertFalse(register.isEnabled());
		type(a, R.id.register_password, "secret2");
		assertTrue(register.isEnabled());
		type(a, R.id.register_avatar, "");
		assertFalse(register.isEnabled());
		type(a, R.id.register_avatar, "小李");
		assertTrue(register.isEnabled());
	}

	@Test
	public void registerChecksInOrderThenRegistersAndLogsIn() throws Exception {
		ApiClient.register("小王", "wang@example.com", "secret1");
		LoginActivity a = startLogin();
		click(a, R.id.btn_titlebar_next);
		assertTrue(shown(a, R.id.register_frame));
		// Each row is nickname, e-mail, password, confirmation and the expected message; the order
		// shows which check wins, e.g. the one-character nickname "王" with the five-character
		// "12345" reports the nickname first.
		String[][] checks = { { "", "", "", "", "昵称不能为空!" }, { "王", "", "", "", "请输入E-mail!" },
				{ "王", "li@", "", "", "E-mail格式不正确!" }, { "王", "li@example.com", "", "", "请输入密码!" },
				{ "王", "li@example.com", "12345", "", "昵称至少2个字符!" },
				{ "小李", "li@example.com", "12345", "", "密码至少6位!" },
				{ "小李", "li@example.com", "secret2", "secret3", "两次输入的密码不一致!" } };
		for (String[] c : checks) {
			fillRegister(a, c[0], c[1], c[2], c[3]);
			assertEquals(c[4], text(a, R.id.register_error_text));
			assertTrue(shown(a, R.id.register_tip));
		}
		assertToggles(a, R.id.register_password, R.id.register_show_password);
		assertToggles(a, R.id.register_confirm_password, R.id.register_confirm_show_password);

		// An e-mail that is already registered is refused by the server; the test waits for the
		// loading view to go away before reading the message.
		fillRegister(a, "小李", "wang@example.com", "secret2", "secret2");
		waitFor(() -> !shown(a, R.id.register_loading));
		assertEquals("注册失败!", text(a, R.id.register_error_text));
		assertTrue(shown(a, R.id.register_frame));

		fillRegister(a, "小李", "li@example.com", "secret2", "secret2");
		waitFor(a::isFinishing);
		startedMain(a);
		// On success the activity switches back to the normal form and fills in the new account's
		// credentials.
		assertTrue(shown(a, R.id.normal_frame));
		assertFalse(shown(a, R.id.register_frame));
		assertEquals("li@example.com", text(a, R.id.username));
		assertEquals("secret2", text(a, R.id.password));
	}

	@Test
	public void forgotPasswordSendsTheResetForAWellFormedEmail() throws Exception {
		ApiClient.register("小王", "wang@example.com", "secret1");
		resetPassword(startLogin());
	}

	/** On a login form (LoginActivity's or AuthorizeActivity's): a malformed e-mail is refused before the dialog, a known one is reset. */
	static void resetPassword(Activity a) throws Exception {
		type(a, R.id.username, "wang@example");
		click(a, R.id.forget_password);
		assertEquals("E-mail格式不正确!", text(a, R.id.error_text));
		// A null latest dialog shows that the malformed address was refused without asking.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		type(a, R.id.username, "wang@example.com");
		click(a, R.id.forget_password);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("重置密码并发送至E-mail:wang@example.com ?", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// String.valueOf turns a missing toast into "null", so startsWith does not throw while the
		// reset is still pending.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已经"));
		assertEquals("已经重置密码并发送至:wang@example.com, 请进入邮箱查看。", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Taps a partner button, runs the started entry activity from its intent with the SDK stand-in,
	 * and hands its result back as Android would; returns the entry activity.
	 */
	static Activity partnerRound(Activity a, int button, Class<? extends Activity> entry) throws Exception {
		click(a, button);
		// The entry activity is only recorded as started, so it is built by hand from the recorded
		// intent.
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(entry.getName(), started.intent.getComponent().getClassName());
		Activity e = Robolectric.buildActivity(entry, started.intent).setup().get();
		waitFor(e::isFinishing);
		ShadowActivity se = shadowOf(e);
		// Results are not delivered between activities here, so receiveResult passes the entry
		// activity's code and intent to the login form, and idling runs anything that handling
		// posted.
		shadowOf(a).receiveResult(started.intent, se.getResultCode(), se.getResultIntent());
		ShadowLooper.idleMainLooper();
		return e;
	}

	/** A cancelled sign-in leaves the form with its message; the next one logs in and opens MainActivity. */
	static void partnerLogin(Activity a, int button, Class<? extends Activity> entry, String type, String nick)
			throws Exception {
		// Outcome 1 makes the sign-in fail; both fields are set so the helper serves either
		// partner button.
		QQAuth.loginOutcome = 1;
		SsoHandler.authorizeOutcome = 1;
		partnerRound(a, button, entry);
		assertEquals("未能授权登录!", ShadowToast.getTextOfLatestToast());
		assertEquals("登陆失败", text(a, R.id.error_text));
		assertFalse(a.isFinishing());

		QQAuth.loginOutcome = 0;
		SsoHandler.authorizeOutcome = 0;
		Intent result = shadowOf(partnerRound(a, button, entry)).getResultIntent();
		// The result intent carries the partner type, nickname, access token and uid, and the uid
		// is expected to be stored in the "user.partnerUid" preference.
		assertEquals(type, result.getStringExtra("com.pririto.factory.partnerType"));
		assertEquals(nick, result.getStringExtra("com.pririto.factory.partnerNickname"));
		assertFalse(result.getStringExtra("com.pririto.factory.partnerAccessToken").isEmpty());
		waitFor(a::isFinishing);
		BaseApplication app = (BaseApplication) a.getApplication();
		assertTrue(app.isLoggedIn());
		assertEquals(result.getStringExtra("com.pririto.factory.partnerUid"), app.getPref("user.partnerUid"));
		assertEquals(type, app.getPref("user.partnerType"));
	}

	@Test
	public void logInThroughQQ() throws Exception {
		LoginActivity a = startLogin();
		// QQ sign-in is expected to report partner type "1", Weibo "2".
		partnerLogin(a, R.id.otherlogin_qq, QQEntryActivity.class, "1", "QQ测试用户");
		assertEquals(((BaseApplication) a.getApplication()).getLoginUid(),
				startedMain(a).getStringExtra("login_user_id"));
	}

	@Test
	public void logInThroughWeibo() throws Exception {
		LoginActivity a = startLogin();
		partnerLogin(a, R.id.otherlogin_sina, WeiboEntryActivity.class, "2", "微博测试用户");
		startedMain(a);
	}

	@Test
	public void otherLoginActivityOpensWithItsLayout() {
		OtherLoginActivity a = Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
		// A content view with children shows that the layout was set when the activity was
		// created.
		assertTrue(((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0);
	}
}
