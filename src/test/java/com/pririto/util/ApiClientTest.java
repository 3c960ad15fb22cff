/*
 * Exercises ApiClient over HTTP against StandInServer, which is started before and stopped after
 * every test. registerAndLogin yields a uid and a checkid, and the app calls that follow pass them
 * along. Results come back as code strings: "0" for success, "2" when adding past the app limit,
 * "4" for an app that is gone. Each test registers its own email, so accounts never collide.
 */
package com.pririto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The app's own client against the stand-in server (stubs/server), started here on web_url's port. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	private UserInfo2 registerAndLogin(String email) throws Exception {
		// Login is only attempted after registration answers "0". The returned UserInfo2 carries
		// the id and checkid that later calls need.
		assertEquals("0", ApiClient.register("小明", email, "secret").getResult());
		return ApiClient.login(email, "secret");
	}

	@Test
	public void loginGivesSessionOnlyForRightPassword() throws Exception {
		UserInfo2 user = registerAndLogin("a@example.com");
		assertTrue(user.isSuccess());
		assertEquals("小明", user.getNiname());
		assertFalse(StringUtils.isEmpty(user.getCheckId()));

		UserInfo2 wrong = ApiClient.login("a@example.com", "other");
		assertFalse(wrong.isSuccess());
		// A wrong password gives a non-success result that still carries a description.
		assertFalse(StringUtils.isEmpty(wrong.getResultDesc()));
	}

	@Test
	public void registerRefusesSecondSameEmail() throws Exception {
		assertEquals("0", ApiClient.register("甲", "b@example.com", "p1").getResult());
		// Any non-zero result counts as the refusal of the second registration.
		assertNotEquals("0", ApiClient.register("乙", "b@example.com", "p2").getResult());
	}

	@Test
	public void addNewAppAnswers2AtAppLimit() throws Exception {
		UserInfo2 user = registerAndLogin("c@example.com");
		// The limit comes back as a string, so parseInt throws if the server sends a non-number.
		int limit = Integer.parseInt(ApiClient.getLimit(user.getId(), "").getAppLimit());
		int made = 0;
		AppInfo app;
		// Adds apps named 相册0, 相册1 and so on until the result is "2". Every accepted add must
		// answer "0" with an app id, and ++made <= limit fails as soon as one add too many is
		// accepted. For example, with a limit of 3, three adds succeed, the fourth answers "2",
		// and made ends at 3.
		while (!"2".equals((app = ApiClient.addNewApp(user.getId(), user.getCheckId(), "相册" + made, "1")).getResult())) {
			assertEquals("0", app.getResult());
			assertFalse(StringUtils.isEmpty(app.getAppId()));
			assertTrue(++made <= limit);
		}
		assertEquals(limit, made);
	}

	@Test
	public void appMovesFromQueuedToDone() throws Exception {
		UserInfo2 user = registerAndLogin("d@example.com");
		String uid = user.getId(), checkid = user.getCheckId();
		String appid = ApiClient.addNewApp(uid, checkid, "旅行", "2").getAppId();
		File photo = tmp.newFile("p.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		out.close();
		PhotoResult pic = ApiClient.uploadPic(uid, checkid, appid, photo.getAbsolutePath());
		assertEquals("0", pic.getResult());
		// The URL returned by the upload must be the first photo that getPics lists for the app.
		assertEquals(pic.getUrl(), ((PhotoItem) ApiClient.getPics(appid, "0", "50").getPhotos().get(0)).getPic());
		assertEquals("0", ApiClient.willMakeApp(uid, checkid, appid).getResult());

		// Each status call advances the app one step: "1" with a positive time times count, then
		// "2", then "3". The three calls must stay in this order. The later ones pass an empty
		// checkid and still answer.
		MakeStatus queued = ApiClient.getAppStatus(uid, checkid, appid);
		assertEquals("1", queued.getStatus());
		assertTrue(queued.getTime() * queued.getCount() > 0);
		assertEquals("2", ApiClient.getAppStatus(uid, "", appid).getStatus());
		assertEquals("3", ApiClient.getAppStatus(uid, "", appid).getStatus());

		AppInfo done = ApiClient.getAppById(appid);
		assertEquals("3", done.getStatus());
		// Once done, the Android URL downloads something non-empty, and the app list's first entry
		// has the same URL.
		assertFalse(ApiClient.httpGet(done.getAndroidUrl()).isEmpty());
		assertEquals(done.getUrl(), ((AppInfo) ApiClient.getAppList(uid, checkid, "0", "50").getItems().get(0)).getUrl());
	}

	@Test
	public void deleteAppAnswers4OnceGone() throws Exception {
		UserInfo2 user = registerAndLogin("e@example.com");
		String appid = ApiClient.addNewApp(user.getId(), user.getCheckId(), "宝宝", "3").getAppId();
		// The first delete answers "0". A repeat delete and a lookup by id both answer "4".
		assertEquals("0", ApiClient.deleteApp(user.getId(), appid).getResult());
		assertEquals("4", ApiClient.deleteApp(user.getId(), appid).getResult());
		assertEquals("4", ApiClient.getAppById(appid).getResult());
	}
}
