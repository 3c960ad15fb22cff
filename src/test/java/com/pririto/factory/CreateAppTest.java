/*
 * CreateAppTest walks the create screens and CreateService, and CreateFlow holds the shared
 * harness. Before each test the harness registers and logs in a user, seeds three Camera photos
 * into a Gallery provider, and starts CreateService bound for all clients. After each test it
 * destroys the service and resets StandInServer's limits. Screens are reached by a spaced click
 * followed by open(), which builds the next started activity and destroys the finished ones, and
 * waitFor idles the main looper while background threads answer.
 */
package com.pririto.factory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.pririto.util.ApiClient;
import com.pririto.util.LocalDbHelper;
import com.pririto.util.TaskInfo;
import com.pririto.util.UserInfo2;

import server.StandInServer;

/** Making an app, from the main screen through the create screens and CreateService: type, icon, name, photos, submit, limit. */
public class CreateAppTest extends CreateFlow {

	@Test
	public void pickType() throws Exception {
		// With no types returned, the type screen fails to load, shows a toast and finishes.
		StandInServer.appTypes = new String[0][];
		MainActivity main = main();
		click(main.findViewById(R.id.buttonDeveloper));
		CreateSelectTypeActivity failed = open(CreateSelectTypeActivity.class);
		waitFor("load failure", () -> failed.isFinishing());
		assertEquals("获取应用类型失败！", ShadowToast.getTextOfLatestToast());

		StandInServer.appTypes = TYPES;
		click(main.findViewById(R.id.buttonDeveloper));
		CreateSelectTypeActivity types = open(CreateSelectTypeActivity.class);
		ListView list = types.typeList;
		// Waits until the adapter is set and holds all four rows of TYPES.
		waitFor("types", () -> list.getAdapter() != null && list.getCount() == 4);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("旅行", ((TextView) row).getText().toString());
		// Clicking row 1 ("旅行") stores that type's id, "2", in currentApp.
		list.performItemClick(row, 1, 0);
		assertEquals("2", BaseApplication.currentApp.getAppType());
		open(CreateSetIconActivity.class);
	}

	@Test
	public void icon() throws Exception {
		CreateSetIconActivity icon = toIcon();
		// Next with no icon only shows a toast and stays on the icon screen.
		click(icon.findViewById(R.id.btn_titlebar_next));
		assertEquals(icon.getString(R.string.create_app_icon_null), ShadowToast.getTextOfLatestToast());
		setIcon(icon);
		// The cropped icon is kept in tempDetailFolder under the app's uuid, and that path becomes
		// appUrl.
		File file = new File(BaseApplication.tempDetailFolder, "app_icon_" + BaseApplication.currentApp.getUuid() + ".jpg");
		assertTrue(file.exists());
		assertEquals(file.getPath(), BaseApplication.currentApp.getAppUrl());
		ImageView view = (ImageView) icon.findViewById(R.id.imageAppIcon);
		assertTrue(view.getDrawable() instanceof BitmapDrawable);
		click(icon.findViewById(R.id.btn_titlebar_next));
		open(CreateSetNameActivity.class);
	}

	/** With no crop app, a picked file that is no image leaves the icon step open, still asking for an icon. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does: null for what is no image
	public void iconNotAnImage() throws Exception {
		CreateSetIconActivity icon = toIcon();
		click(icon.findViewById(R.id.imageAppIcon));
		Intent pick = shadowOf(icon).getNextStartedActivityForResult().intent;
		File text = new File(Environment.getExternalStorageDirectory(), "Download/note.jpg");
		text.getParentFile().mkdirs();
		java.nio.file.Files.write(text.toPath(), "no image".getBytes());
		// With activity checking on, starting an intent that no activity resolves throws
		// ActivityNotFoundException instead of being recorded.
		shadowOf(app).checkActivities(true); // the crop intent finds no app
		shadowOf(icon).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
		// The failed crop leaves the icon screen open rather than finishing it.
		assertFalse(icon.isFinishing());
		click(icon.findViewById(R.id.btn_titlebar_next));
		assertEquals(icon.getString(R.string.create_app_icon_null), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void name() throws Exception {
		CreateSetIconActivity icon = toIcon();
		setIcon(icon);
		click(icon.findViewById(R.id.btn_titlebar_next));
		CreateSetNameActivity name = open(CreateSetNameActivity.class);
		click(name.findViewById(R.id.btn_titlebar_next));
		assertEquals(name.getString(R.string.create_app_name_null), ShadowToast.getTextOfLatestToast());
		name.appNameEdit.append("我的相册abcde");
		// The appended 9 characters are cut to the first 8.
		assertEquals("我的相册abcd", name.appNameEdit.getText().toString());
		click(name.findViewById(R.id.btn_titlebar_next));
		CreateSelectAssetActivity photos = open(CreateSelectAssetActivity.class);
		// Back from the photo screen reopens the name screen with the name still filled in.
		click(photos.findViewById(R.id.btn_titlebar_back));
		CreateSetNameActivity again = open(CreateSetNameActivity.class);
		assertEquals("我的相册abcd", again.appNameEdit.getText().toString());
	}

	@Test
	public void photos() throws Exception {
		// picLimit is read from the server, so maxSelect becomes 2 once it has loaded.
		StandInServer.picLimit = 2;
		// The extra photo in Pictures/Trip makes a second folder; Camera, with the three seeded
		// photos, is listed first.
		photo("Pictures/Trip", "t1.jpg");
		CreateSelectAssetActivity a = toPhotos("限额");
		waitFor("pic limit", () -> a.maxSelect == 2);
		assertEquals(2, a.folders.size());
		assertEquals("Camera", ((ImageFolder) a.folders.get(0)).name);
		openFolder(a, 0);
		assertEquals(3, a.galleryAdapter.getCount());
		// The third pick exceeds the limit of 2, so it shows a toast and is not added, and its
		// cell's paused flag stays false.
		pick(a, 0, 1, 2);
		assertEquals("不能添加更多照片了!", ShadowToast.getTextOfLatestToast());
		assertEquals(2, a.selectedAdapter.getCount());
		assertFalse(a.galleryAdapter.getEntry(2).paused);
		// Tapping a thumbnail in the selected grid removes it, and gallery cell 0 is no longer
		// paused.
		a.selectedGrid.performItemClick(a.selectedAdapter.getView(0, null, a.selectedGrid), 0, 0);
		assertEquals(1, a.selectedAdapter.getCount());
		assertFalse(a.galleryAdapter.getEntry(0).paused);
		assertEquals("点击可以删除图片", a.opTip.getText().toString());

		// Each tap on showMoreButton switches the selected layout's height, first to the big
		// height and then back to the small one. Advancing the looper clock by 100 ms lets each
		// change take effect before it is measured.
		for (int height : new int[] { a.selectedLayoutBigHeight, a.selectedLayoutSmallHeight }) {
			a.showMoreButton.performClick();
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			assertEquals(height, a.selectedLayout.getHeight());
		}
	}

	@Test
	public void submit() throws Exception {
		CreateSelectAssetActivity a = toPhotos("旅行");
		click(a.nextButton);
		// Next with nothing picked only shows a toast.
		assertEquals("请至少选择一张图片!", ShadowToast.getTextOfLatestToast());
		openFolder(a, 0);
		pick(a, 0, 1);
		CreatingInfoActivity info = submit(a);
		// Recording starts before the wait, so every tip shown while uploading is captured.
		List<String> tips = record(info);
		waitFor("made", () -> "制作成功".equals(tipsOf(info)));
		// This is the full sequence from the upload through the queue to the finish, with repeats
		// of the same tip collapsed by record().
		assertEquals(Arrays.asList("开始上传资料", "开始上传图标", "开始上传图片", "正在上传图片", "排队中...",
				"排队中，大约需等待30秒", "制作中...", "制作成功"), tips);
		assertEquals(2, info.displayItems.size());
		for (TaskInfo t : info.displayItems)
			assertEquals(2, t.progress);
		String first = info.appInfo.getAppId();
		click(info.findViewById(R.id.btn_titlebar_back));
		// Resuming main makes it reload its list; waitFor returns the row's status once the row
		// exists.
		main.resume();
		assertEquals("制作成功", waitFor("listed", () -> status(first)));

		CreateSelectAssetActivity b = toPhotos("第二");
		openFolder(b, 0);
		pick(b, 2);
		CreatingInfoActivity info2 = submit(b);
		waitFor("second made", () -> "制作成功".equals(tipsOf(info2)));
		String second = info2.appInfo.getAppId();
		// A second app gets its own app id and uuid, and the server keeps the photos apart: 2 for
		// the first app, 1 for the second.
		assertNotEquals(first, second);
		assertNotEquals(info.appInfo.getUuid(), info2.appInfo.getUuid());
		assertEquals(2, ApiClient.getPics(first, "0", "50").getPhotos().size());
		assertEquals(1, ApiClient.getPics(second, "0", "50").getPhotos().size());
		main.resume();
		assertEquals("制作成功", waitFor("second listed", () -> status(second)));
		assertEquals("制作成功", status(first));
	}

	@Test
	public void limit() throws Exception {
		CreateSelectAssetActivity a = toPhotos("超限");
		openFolder(a, 0);
		pick(a, 0);
		// appLimit is set to 0 after the pick but before the submit, so the server refuses with
		// status 3003, which is also stored in the service's database under the app's uuid.
		StandInServer.appLimit = 0;
		CreatingInfoActivity info = submit(a);
		waitFor("refused", () -> "3003".equals(info.appInfo.getStatus()));
		assertEquals("应用数量超出限制，请删除部分应用再试!", ShadowToast.getTextOfLatestToast());
		assertEquals("创建应用失败!", tipsOf(info));
		assertEquals("3003", LocalDbHelper.queryApp(service.get().database, info.appInfo.getUuid(), null).getStatus());
	}
}

/** Android's part for the create tests: login, the gallery's rows, the crop app, the service binding, waits. */
abstract class CreateFlow extends AppTestBase {
	/**
	 * Captured when the class is initialised, before any test replaces appTypes, so that
	 * stopService can restore the full list.
	 */
	static final String[][] TYPES = StandInServer.appTypes;
	BaseApplication app;
	String uid;
	ServiceController<CreateService> service;
	ActivityController<MainActivity> main;
	/**
	 * Every controller that open() built, kept so that later calls can destroy the screens that
	 * have finished.
	 */
	final List<ActivityController<?>> shown = new ArrayList<ActivityController<?>>();
	/**
	 * lastContext and lastClick space taps on one screen; photoCount gives each photo a growing
	 * date_added.
	 */
	private Object lastContext;
	private long lastClick;
	private int photoCount;

	/**
	 * Keeps inserted rows in memory. query returns every row in insertion order, ignoring
	 * selection and sort order, with null for any column a row lacks; delete and update change
	 * nothing.
	 */
	public static class Gallery extends ContentProvider {
		final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(cols);
			for (ContentValues v : rows) {
				Object[] row = new Object[cols.length];
				for (int i = 0; i < cols.length; i++)
					row[i] = v.get(cols[i]);
				c.addRow(row);
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			// Returns the table uri itself, not a uri for the new row.
			rows.add(v);
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void signIn() throws Exception {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// Registering the provider under MediaStore's authority makes the app's image queries read
		// these rows.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// Clears the static remembered folder so that one from an earlier test is not reopened.
		CreateSelectAssetActivity.lastPath = null;
		// Registers, logs in and saves the login, so MainActivity opens signed in as uid.
		ApiClient.register("maker", "maker@example.com", "secret");
		UserInfo2 user = ApiClient.login("maker@example.com", "secret");
		app.saveLogin(user);
		uid = user.getId();
		for (int i = 1; i <= 3; i++)
			photo("DCIM/Camera", "c" + i + ".jpg");
		startService();
	}

	@After
	public void stopService() {
		// Destroys the service, then restores the server defaults: 5 apps, 15 photos, the full
		// type list and deleteBusy false.
		service.destroy();
		StandInServer.appLimit = 5;
		StandInServer.picLimit = 15;
		StandInServer.appTypes = TYPES;
		StandInServer.deleteBusy = false;
	}

	/** Starts CreateService as binding it would, for every client that binds it. */
	void startService() {
		// Registers the created service's binder for its component, so bindService from any
		// activity reaches this same instance.
		service = Robolectric.buildService(CreateService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CreateService.class),
				service.get().onBind(null));
	}

	MainActivity main() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("login_user_id", uid)).setup();
		// Returns once currentAppList, cleared by AppTestBase, has been filled again.
		waitFor("app list", () -> BaseApplication.currentAppList);
		return main.get();
	}

	/** The activity that was started next, created and resumed. */
	<T extends Activity> T open(Class<T> type) throws Exception {
		// Polls until some activity has been started, then requires that it is the expected class.
		Intent intent = waitFor("start " + type.getSimpleName(), () -> shadowOf(app).getNextStartedActivity());
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Screens that finished but were never destroyed go through pause, stop and destroy first,
		// so their teardown runs before the next screen is set up.
		for (ActivityController<?> c : shown)
			if (c.get().isFinishing() && !c.get().isDestroyed())
				c.pause().stop().destroy();
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		shown.add(c);
		return c.get();
	}

	/** A tap; the screens drop a second tap within 500 ms (1 s on the same view), so taps on one screen are spaced. */
	void click(View v) throws InterruptedException {
		// The sleep makes at least 1050 ms pass since the last tap on the same screen; for
		// example, a tap 300 ms after the previous one sleeps 750 ms.
		if (v.getContext() == lastContext)
			Thread.sleep(Math.max(0, 1050 - (System.currentTimeMillis() - lastClick)));
		lastContext = v.getContext();
		lastClick = System.currentTimeMillis();
		// performClick returns false when the view has no click listener, so the assertion catches
		// taps on dead views.
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the value is non-null and not false, for at most 40 s. */
	static <T> T waitFor(String what, Callable<T> value) throws Exception {
		long end = System.currentTimeMillis() + 40000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.call();
			// Any value other than null or Boolean.FALSE ends the wait, so Boolean checks wait for
			// true and object lookups wait for a non-null result.
			if (v != null && !Boolean.FALSE.equals(v))
				return v;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	/** A JPEG photo on the device and its MediaStore row. */
	File photo(String folder, String name) throws Exception {
		File file = jpeg(new File(new File(Environment.getExternalStorageDirectory(), folder), name), 640, 480);
		ContentValues v = new ContentValues();
		v.put("_size", file.length());
		v.put("bucket_id", folder);
		// date_added grows with each photo: 1 to 3 for the Camera photos seeded at setup, then 4
		// for a photo a test adds.
		v.put("date_added", ++photoCount);
		// bucket_id is the whole folder path, and the display name is its last segment, for
		// example "Camera" from "DCIM/Camera".
		v.put("bucket_display_name", new File(folder).getName());
		v.put("_display_name", name);
		v.put("_data", file.getPath());
		v.put("mime_type", "image/jpeg");
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return file;
	}

	static File jpeg(File file, int w, int h) throws Exception {
		file.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// Fills the image with a gradient: red grows with x, green with y, and blue is a fixed
		// 0x60; at x = 320 of 640, red is 320 * 255 / 640 = 127.
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				img.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | 0x60);
		ImageIO.write(img, "jpg", file);
		return file;
	}

	CreateSetIconActivity toIcon() throws Exception {
		// main() runs at most once per test, and later calls reuse the same main screen.
		if (main == null)
			main();
		click(main.get().findViewById(R.id.buttonDeveloper));
		// Main is paused, as it would be when the type screen covers it.
		main.pause();
		CreateSelectTypeActivity types = open(CreateSelectTypeActivity.class);
		ListView list = types.typeList;
		waitFor("types", () -> list.getAdapter() != null && list.getCount() > 0);
		// The first type is picked.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return open(CreateSetIconActivity.class);
	}

	/** The gallery returns a photo, then the crop app writes its output file and answers RESULT_OK. */
	void setIcon(CreateSetIconActivity icon) throws Exception {
		click(icon.findViewById(R.id.imageAppIcon));
		ShadowActivity shadow = shadowOf(icon);
		// Answers the ACTION_GET_CONTENT picker with an 800x600 JPEG, which makes the screen start
		// a crop.
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picked = jpeg(new File(Environment.getExternalStorageDirectory(), "Download/pick.jpg"), 800, 600);
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Writes a 256x256 JPEG to the crop intent's EXTRA_OUTPUT path before reporting RESULT_OK.
		jpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 256, 256);
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	/** Type, icon and name done; on the photo screen with its folders loaded and the service bound. */
	CreateSelectAssetActivity toPhotos(String appName) throws Exception {
		CreateSetIconActivity icon = toIcon();
		setIcon(icon);
		click(icon.findViewById(R.id.btn_titlebar_next));
		CreateSetNameActivity name = open(CreateSetNameActivity.class);
		name.appNameEdit.append(appName);
		click(name.findViewById(R.id.btn_titlebar_next));
		CreateSelectAssetActivity a = open(CreateSelectAssetActivity.class);
		// Waits for the folder list and for creator, which is only set once CreateService is
		// bound.
		waitFor("folders", () -> a.folders.size() > 0 && a.creator != null);
		return a;
	}

	void openFolder(CreateSelectAssetActivity a, int i) {
		ListView folders = (ListView) a.findViewById(R.id.lv_select_list);
		// The click goes through a freshly built row view at the same position.
		folders.performItemClick(a.folderAdapter.getView(i, null, folders), i, 0);
	}

	void pick(CreateSelectAssetActivity a, int... cells) {
		for (int i : cells)
			a.galleryGrid.performItemClick(a.galleryAdapter.getView(i, null, a.galleryGrid), i, 0);
	}

	/** Taps 制作 and opens the status screen while the stand-in holds its answers, so no broadcast is missed. */
	CreatingInfoActivity submit(CreateSelectAssetActivity a) throws Exception {
		// The lock is released only once the status screen shows its app.
		synchronized (StandInServer.class) {
			click(a.nextButton);
			assertEquals("开始制作", ShadowToast.getTextOfLatestToast());
			CreatingInfoActivity info = open(CreatingInfoActivity.class);
			waitFor("app shown", () -> info.appInfo);
			return info;
		}
	}

	/** The main list's position of the app (by app id or uuid), -1 while it has no row. */
	static int row(String key) {
		// The list position is one more than the index in tempList, so the first app is at
		// position 1.
		for (int i = 0; i < BaseApplication.tempList.size(); i++)
			if (key.equals(BaseApplication.tempList.get(i).getAppId()) || key.equals(BaseApplication.tempList.get(i).getUuid()))
				return i + 1;
		return -1;
	}

	/** The status shown in the main list's row, null while there is none. */
	String status(int pos) {
		ListView list = (ListView) main.get().findViewById(R.id.listApp);
		// Builds the row's view from the adapter and reads its status text.
		return pos < 0 ? null : ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.app_item_status)).getText().toString();
	}

	String status(String key) {
		return status(row(key));
	}

	static String tipsOf(Activity a) {
		return ((TextView) a.findViewById(R.id.textTips)).getText().toString();
	}

	static List<String> record(Activity a) {
		final List<String> seen = new ArrayList<String>();
		((TextView) a.findViewById(R.id.textTips)).addTextChangedListener(new android.text.TextWatcher() {
			public void beforeTextChanged(CharSequence s, int st, int c, int af) {
			}

			public void onTextChanged(CharSequence s, int st, int b, int c) {
			}

			public void afterTextChanged(android.text.Editable s) {
				// The text is added only when it differs from the last recorded value, so setting
				// the same tip again counts once.
				if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(s.toString()))
					seen.add(s.toString());
			}
		});
		return seen;
	}
}
