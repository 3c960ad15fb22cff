package com.pririto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pririto.factory.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RememberedLoginTest {

	/** The server's login answer, completed as AuthorizeThread does before saveLogin, with remember-me. */
	private UserInfo2 login() {
		UserInfo2 user = UserInfo2.parse("{\"result\":\"0\",\"id\":\"42\",\"checkid\":\"s1\",\"niname\":\"小王\"}");
		user.setTag("wang@example.com");
		user.setMobile("secret-1");
		user.setChecked(true);
		return user;
	}

	@Test
	public void rememberedLoginComesBackWithAccountAndPlainPassword() {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.saveLogin(login());
		assertEquals("42", app.getLoginUid());
		assertEquals("s1", app.getSessionId());

		UserInfo2 back = app.refreshLogin();
		assertEquals("wang@example.com", back.getTag());
		assertEquals("secret-1", back.getMobile());
		assertEquals("小王", back.getNiname());
		assertTrue(app.isLoggedIn());

		// after logout the account stays remembered, but not as logged in
		app.clearLogin();
		back = app.refreshLogin();
		assertEquals("secret-1", back.getMobile());
		assertFalse(app.isLoggedIn());
	}

	@Test
	public void passwordThatDoesNotDecryptComesBackEmpty() {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.saveLogin(login());
		// saved under another key, as by a build that encrypted with a different one
		app.putPref("user.pwd", DesCrypto.encrypt("another-key", "secret-1"));
		assertEquals("", app.refreshLogin().getMobile());
	}
}
