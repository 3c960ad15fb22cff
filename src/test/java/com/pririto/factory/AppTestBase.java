package com.pririto.factory;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.pririto.util.ConfigStore;

import server.StandInServer;

/**
 * Test support: the stand-in server on web_url's port for each test, and the app's static state
 * that Robolectric does not reset between tests (each test is a fresh install).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startStandIn() throws Exception {
		StandInServer.start();
		Field store = ConfigStore.class.getDeclaredField("instance");
		store.setAccessible(true);
		store.set(null, null);
		BaseApplication.currentApp = null;
		BaseApplication.currentAppList = null;
		BaseApplication.tempList.clear();
		BaseApplication.cacheItems.clear();
		com.tencent.connect.auth.QQAuth.loginOutcome = com.sina.weibo.sdk.auth.sso.SsoHandler.authorizeOutcome = 0;
	}

	@After
	public void stopStandIn() {
		StandInServer.stop();
	}

	/** Runs the main looper until the condition holds, while network threads answer (10 s at most). */
	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (done.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
