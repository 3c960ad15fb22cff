/*
 * Drives AuthorizeActivity through request types 0, 1 and 2, e-mail login, registration, password
 * reset and QQ and Weibo sign-in, using LoginActivityTest's static helpers for the form. Each test
 * registers its accounts through ApiClient against the StandInServer that AppTestBase starts.
 * Every successful path is checked through the result Intent that the finished activity leaves
 * behind.
 */
package com.pririto.factory;

import static com.pririto.factory.LoginActivityTest.click;
import static com.pririto.factory.LoginActivityTest.fillRegister;
import static com.pririto.factory.LoginActivityTest.partnerLogin;
import static com.pririto.factory.LoginActivityTest.resetPassword;
import static com.pririto.factory.LoginActivityTest.text;
import static com.pririto.factory.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.pririto.factory.wxapi.QQEntryActivity;
import com.pririto.factory.wxapi.WeiboEntryActivity;
import com.pririto.util.ApiClient;
import com.pririto.util.StringUtils;

/** Sign-in for other apps: they start AuthorizeActivity with a request type and read the user from its result. */
public class AuthorizeActivityTest extends AppTestBase {

	/**
	 * setup() takes the activity through create, start and resume, so a request type that ends the
	 * screen at once has already finished when this returns.
	 */
	static AuthorizeActivity request(int type) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AuthorizeActivity.class)
				.putExtra("com.pririto.factory.factory_request_type", type);
		return Robolectric.buildActivity(AuthorizeActivity.class, i).setup().get();
	}

	/** The user handed back to the calling app. */
	static Intent returned(Activity a) throws Exception {
		// Waits for the activity to finish, then requires RESULT_OK, a non-empty user id and an
		// empty face extra before the intent is handed back.
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		assertFalse(StringUtils.isEmpty(r.getStringExtra("com.pririto.factory.factory_user_id")));
		assertEquals("", r.getStringExtra("com.pririto.factory.factory_user_face"));
		return r;
	}

	@Test
	public void requestTypesAndLogIn() throws Exception {
		ApiClient.register("小王", "wang@example.com", "secret1");
		// Type 0 finishes at once. Type 2 with no remembered user also finishes, but leaves no
		// result intent.
		assertTrue(request(0).isFinishing());
		AuthorizeActivity two = request(2);
		assertTrue(two.isFinishing());
		assertNull(shadowOf(two).getResultIntent());

		AuthorizeActivity a = request(1);
		assertFalse(a.isFinishing());
		click(a, R.id.login);
		// An empty form is rejected on the spot with the e-mail prompt, before any request.
		assertEquals("请输入E-mail!", text(a, R.id.error_text));
		type(a, R.id.username, "wang@example.com");
		type(a, R.id.password, "wrong1");
		click(a, R.id.login);
		// Child 0 of the switcher is the form, so this waits until the failed login has left the
		// progress view.
		waitFor(() -> a.loginViewSwitcher.getDisplayedChild() == 0);
		assertEquals("登录失败:密码错误", text(a, R.id.error_text));
		// Ticking rememberMe below is what lets the later type 2 and type 1 requests return this
		// same user without the form.
		type(a, R.id.password, "secret1");
		((CheckBox) a.findViewById(R.id.login_checkbox_rememberMe)).setChecked(true);
		click(a, R.id.login);
		Intent user = returned(a);
		// The avatar extra carries the account's nickname here.
		assertEquals("小王", user.getStringExtra("com.pririto.factory.factory_user_avatar"));

		String id = user.getStringExtra("com.pririto.factory.factory_user_id");
		assertEquals(id, returned(request(2)).getStringExtra("com.pririto.factory.factory_user_id"));
		assertEquals(id, returned(request(1)).getStringExtra("com.pririto.factory.factory_user_id"));
	}

	@Test
	public void registerAndResetPasswordOnTheForm() throws Exception {
		// The account exists before the form opens, so that a second registration with the same
		// e-mail fails.
		ApiClient.register("小王", "wang@example.com", "secret1");
		AuthorizeActivity a = request(1);
		resetPassword(a);

		click(a, R.id.btn_titlebar_next);
		fillRegister(a, "小王", "wang@example.com", "secret2", "secret2");
		// Registering an e-mail already in use ends in "注册失败!".
		waitFor(() -> "注册失败!".equals(text(a, R.id.register_error_text)));
		fillRegister(a, "王", "li@example.com", "secret2", "secret2");
		// A one-character nickname is rejected before any request, so no wait is needed.
		assertEquals("昵称至少2个字符!", text(a, R.id.register_error_text));
		fillRegister(a, "小李", "li@example.com", "secret2", "secret2");
		// A successful registration returns the new user to the caller, just as a login does.
		assertEquals("小李", returned(a).getStringExtra("com.pririto.factory.factory_user_avatar"));
	}

	@Test
	public void partnerSignInReturnsTheUser() throws Exception {
		AuthorizeActivity qq = request(1);
		// partnerLogin completes the QQ or Weibo entry activity with the given id and name; that
		// name comes back as the avatar extra.
		partnerLogin(qq, R.id.otherlogin_qq, QQEntryActivity.class, "1", "QQ测试用户");
		assertEquals("QQ测试用户", returned(qq).getStringExtra("com.pririto.factory.factory_user_avatar"));
		AuthorizeActivity weibo = request(1);
		partnerLogin(weibo, R.id.otherlogin_sina, WeiboEntryActivity.class, "2", "微博测试用户");
		assertEquals("微博测试用户", returned(weibo).getStringExtra("com.pririto.factory.factory_user_avatar"));
	}
}
