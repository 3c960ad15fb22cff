/*
 * Checks the parse rules of the response classes on literal JSON. App, category and photo lists
 * are kept only on result "0" with a non-zero count and an array msg, and entries that are not
 * objects are skipped. A failed app list yields an empty list, while categories and photos yield
 * null. Login success needs result "0" plus an id. Queue text turns time times count into hours,
 * minutes or seconds, and isAssetsUploaded accepts failed photos only when the app is not
 * selected.
 */
package com.pririto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseRulesTest {

	/**
	 * The msg array holds one object plus the number 5 and the string "x", which the list parsers
	 * must skip.
	 */
	private static final String APPS = "\"msg\":[{\"appid\":\"7\",\"name\":\"相册\",\"status\":\"3\",\"url\":\"http://h/a\"},5,\"x\"]";

	@Test
	public void appListKeepsOnlyObjectEntriesOfASuccessWithACount() throws Exception {
		// The second argument becomes each parsed app's key.
		AppListResult ok = AppListResult.parse("{\"result\":\"0\",\"count\":\"1\"," + APPS + "}", "u1");
		assertEquals(1, ok.getItems().size());
		AppInfo app = ok.getItems().get(0);
		assertEquals("7", app.getAppId());
		assertEquals("相册", app.getAppName());
		assertEquals("u1", app.getKey());
		assertEquals("3", app.getStatus());

		// A non-zero result, a count of "0" or a missing count each yield an empty list rather
		// than null.
		assertTrue(AppListResult.parse("{\"result\":\"1\",\"count\":\"1\"," + APPS + "}", "u1").getItems().isEmpty());
		assertTrue(AppListResult.parse("{\"result\":\"0\",\"count\":\"0\"," + APPS + "}", "u1").getItems().isEmpty());
		assertTrue(AppListResult.parse("{\"result\":\"0\"," + APPS + "}", "u1").getItems().isEmpty());
	}

	@Test
	public void typeAndPhotoListsAreNullUnlessSuccessWithCountAndArray() throws Exception {
		// The count says 2 but only one object is kept, so the count is not checked against the
		// entries, and the nested array is skipped.
		CategoryListResult types = CategoryListResult.parse("{\"result\":\"0\",\"count\":\"2\",\"msg\":[{\"id\":\"4\",\"typename\":\"旅行\"},[]]}");
		assertEquals(1, types.getItems().size());
		assertEquals("4", ((Category) types.getItems().get(0)).getId());
		// A failed result, a zero count, a msg that is not an array and an empty string all return
		// null rather than throw.
		assertNull(CategoryListResult.parse("{\"result\":\"2\",\"count\":\"2\",\"msg\":[]}"));
		assertNull(CategoryListResult.parse("{\"result\":\"0\",\"count\":\"0\",\"msg\":[]}"));
		assertNull(CategoryListResult.parse("{\"result\":\"0\",\"count\":\"2\",\"msg\":\"none\"}"));
		assertNull(CategoryListResult.parse(""));

		// The number 1 in msg is skipped. An empty count or a non-zero result returns null.
		PhotoListResponse photos = PhotoListResponse.fromJson("{\"result\":\"0\",\"count\":\"1\",\"msg\":[1,{\"photoid\":\"9\",\"pic\":\"http://h/p.jpg\"}]}");
		assertEquals(1, photos.getPhotos().size());
		assertNull(PhotoListResponse.fromJson("{\"result\":\"0\",\"count\":\"\",\"msg\":[{}]}"));
		assertNull(PhotoListResponse.fromJson("{\"result\":\"3\",\"count\":\"1\",\"msg\":[{}]}"));
	}

	@Test
	public void loginSucceedsOnlyWithResultZeroAndAnId() {
		// Result "0" with an id succeeds. A missing id or another result fails, and text that is
		// not JSON returns null.
		assertTrue(UserInfo2.parse("{\"result\":\"0\",\"id\":\"42\",\"checkid\":\"s\"}").isSuccess());
		assertFalse(UserInfo2.parse("{\"result\":\"0\"}").isSuccess());
		assertFalse(UserInfo2.parse("{\"result\":\"1\",\"id\":\"42\"}").isSuccess());
		assertNull(UserInfo2.parse("<html>"));
	}

	@Test
	public void queuedStatusTextEstimatesTheWait() throws Exception {
		// The wait is time times count seconds. 30×130=3900 gives 1 hour 5 minutes, 60×120=7200
		// gives 2 hours with no minute part, and 45×1 stays in seconds.
		assertEquals("排队中，大约需等待1小时5分钟", MakeStatus.parse("{\"status\":\"1\",\"time\":\"30\",\"count\":\"130\"}").getStatusText());
		assertEquals("排队中，大约需等待2小时", MakeStatus.parse("{\"status\":\"1\",\"time\":\"60\",\"count\":\"120\"}").getStatusText());
		assertEquals("排队中，大约需等待45秒", MakeStatus.parse("{\"status\":\"1\",\"time\":\"45\",\"count\":\"1\"}").getStatusText());
		// an unreadable time leaves the numbers at 0, so the plain queued text shows
		assertEquals("排队中...", MakeStatus.parse("{\"status\":\"1\",\"time\":\"30.0\",\"count\":\"5\"}").getStatusText());
		assertEquals("制作中...", MakeStatus.parse("{\"status\":\"2\"}").getStatusText());
		assertEquals("制作失败!", MakeStatus.parse("{\"status\":\"-1\"}").getStatusText());
	}

	@Test
	public void failedPhotosCountAsDoneOnlyWhenSkipped() {
		AppInfo app = new AppInfo();
		// With no photos, the assets never count as uploaded.
		assertFalse(app.isAssetsUploaded());
		TaskInfo uploaded = new TaskInfo("/sdcard/a.jpg");
		uploaded.progress = 2;
		TaskInfo failed = new TaskInfo("/sdcard/b.jpg");
		failed.progress = -1;
		app.items.add(uploaded);
		app.items.add(failed);
		// While selected, the failed photo (progress -1) blocks the result. Unselected, it counts
		// alongside the uploaded one (progress 2). Progress 0 never counts.
		app.setSelected(true);
		assertFalse(app.isAssetsUploaded());
		app.setSelected(false);
		assertTrue(app.isAssetsUploaded());
		failed.progress = 0;
		assertFalse(app.isAssetsUploaded());
	}
}
