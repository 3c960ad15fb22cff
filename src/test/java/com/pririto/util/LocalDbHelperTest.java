/*
 * Runs LocalDbHelper's static operations against a writable database from a fresh helper per test.
 * BaseApplication.tempDetailFolder points at a disk-cache folder, so icon and temp files land
 * where deletion looks for them. newApp builds an AppInfoCopy with two TaskInfo photos tied to it
 * by title. The tests insert, query by uuid or by app id, update, delete and run the startup
 * cleanup, counting local_asset_data rows directly.
 */
package com.pririto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.pririto.cache.DiskCacheFactory;
import com.pririto.factory.BaseApplication;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDbHelperTest {

	private LocalDbHelper helper;
	private SQLiteDatabase db;

	@Before
	public void open() {
		// Set before the helper opens, because newApp and the delete test build file paths from
		// this static folder.
		BaseApplication.tempDetailFolder = DiskCacheFactory.create(RuntimeEnvironment.getApplication(), "tempCache").getAbsolutePath();
		helper = new LocalDbHelper(RuntimeEnvironment.getApplication(), "app.db3", 1);
		db = helper.getWritableDatabase();
	}

	@After
	public void close() {
		// Closing per test lets each test open its own helper on app.db3.
		helper.close();
	}

	/** A new app as the create screens build it: owner, type, name, icon file and two photos. */
	private AppInfoCopy newApp(String name) {
		AppInfoCopy app = new AppInfoCopy();
		app.setKey("42");
		app.setAppType("4");
		app.setAppName(name);
		// The icon path holds the app's uuid and sits under the temp folder. The cleanup test
		// shows removeAppFiles deleting this file.
		app.setAppUrl(new File(BaseApplication.tempDetailFolder, "app_icon_" + app.getUuid() + ".jpg").getPath());
		for (String path : new String[] {"/sdcard/a.jpg", "/sdcard/b.jpg"}) {
			TaskInfo photo = new TaskInfo(path);
			// The photo's title holds the app uuid; this is how the test ties each photo to its
			// app.
			photo.setTitle(app.getUuid());
			app.items.add(photo);
		}
		return app;
	}

	@Test
	public void appAndPhotosRoundTripByUuidThenByAppId() {
		AppInfoCopy app = newApp("相册");
		assertTrue(LocalDbHelper.insertApp(db, app) > 0);

		AppInfoCopy stored = LocalDbHelper.queryApp(db, app.getUuid(), null);
		assertEquals("相册", stored.getAppName());
		assertEquals("42", stored.getKey());
		assertEquals(app.getAppUrl(), stored.getAppUrl());
		// The photos come back in insertion order, so a.jpg is first, and their progress starts at
		// 0.
		ArrayList assets = LocalDbHelper.findAssetsOfApp(db, app.getUuid(), null);
		assertEquals(2, assets.size());
		TaskInfo photo = (TaskInfo) assets.get(0);
		assertEquals("/sdcard/a.jpg", photo.sourcePath);
		assertEquals(0, photo.progress);

		photo.progress = 2;
		photo.setPackageName("http://h/p.jpg");
		LocalDbHelper.updateAssetItem(db, photo);
		app.setAppId("77");
		app.setStatus("3004");
		app.setIcon("http://h/icon.png");
		// Updating the row also stores app id 77, so the lookups below can use the app id alone
		// with a null uuid.
		assertEquals(1, LocalDbHelper.updateApp(db, app));

		AppInfoCopy byId = LocalDbHelper.queryApp(db, null, "77");
		assertEquals(app.getUuid(), byId.getUuid());
		assertEquals("3004", byId.getStatus());
		assertEquals("http://h/icon.png", byId.getIcon());
		TaskInfo again = (TaskInfo) LocalDbHelper.findAssetsOfApp(db, null, "77").get(0);
		assertEquals(2, again.progress);
		assertEquals("http://h/p.jpg", again.getPackageName());

		// adding the same app again updates its row and writes no second set of photos
		app.setStatus("3001");
		// Inserting the same uuid again changes the existing row. It still leaves one app and two
		// photos, and stores the new status.
		LocalDbHelper.insertApp(db, app);
		assertEquals(1, LocalDbHelper.listAllApps(db).size());
		assertEquals(2, LocalDbHelper.findAssetsOfApp(db, app.getUuid(), "77").size());
		assertEquals("3001", LocalDbHelper.queryApp(db, app.getUuid(), "77").getStatus());
	}

	@Test
	public void deleteRemovesRowPhotosAndWaitingTempFiles() throws Exception {
		AppInfoCopy app = newApp("相册");
		LocalDbHelper.insertApp(db, app);
		TaskInfo waiting = (TaskInfo) app.items.get(0);
		// A temp file named u_a_ plus a photo's uuid. deleteApp must remove it together with the
		// app row and every photo row.
		File temp = new File(BaseApplication.tempDetailFolder, "u_a_" + waiting.getUuid() + ".tmp");
		assertTrue(temp.createNewFile());

		assertEquals(1, LocalDbHelper.deleteApp(db, app.getUuid(), null));
		assertFalse(temp.exists());
		assertNull(LocalDbHelper.queryApp(db, app.getUuid(), null));
		assertEquals(0, db.rawQuery("select * from local_asset_data", null).getCount());
	}

	@Test
	public void startupCleanupDropsFinishedAppsAndTheirFiles() throws Exception {
		AppInfoCopy done = newApp("完成");
		done.setAppId("77");
		done.setStatus("3");
		AppInfoCopy making = newApp("制作中");
		LocalDbHelper.insertApp(db, done);
		LocalDbHelper.insertApp(db, making);
		File icon = new File(done.getAppUrl());
		assertTrue(icon.createNewFile());

		// as WelcomActivity.migrateDatabase: files of each status-3 app, then the rows
		for (Object o : LocalDbHelper.queryByAppStatus(db, "3")) {
			// removeAppFiles runs by app id before the rows go, and it deletes the finished app's
			// icon file.
			BaseApplication.removeAppFiles(((AppInfo) o).getAppId());
		}
		// Only the status-3 app is removed, and its two photos go with it. The other app's two
		// photos remain, so two asset rows are left.
		assertEquals(1, LocalDbHelper.deleteDoneApps(db));

		assertFalse(icon.exists());
		assertNull(LocalDbHelper.queryApp(db, done.getUuid(), null));
		assertNotNull(LocalDbHelper.queryApp(db, making.getUuid(), null));
		assertEquals(2, db.rawQuery("select * from local_asset_data", null).getCount());
	}
}
