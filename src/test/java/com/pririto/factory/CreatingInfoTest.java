package com.pririto.factory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.pririto.util.ApiClient;
import com.pririto.util.LocalDbHelper;
import com.pririto.util.StringUtils;
import com.pririto.util.TaskInfo;

import server.StandInServer;

/** The status screen of an app: made elsewhere, resumed, downloaded, deleted, and the edge cases of polling and deleting. */
public class CreatingInfoTest extends CreateFlow {

	/** An app made on another device, polled to the end, its photos from getpics, then downloaded. */
	@Test
	public void madeElsewhereThenDownload() throws Exception {
		String token = app.getSessionId();
		String id = ApiClient.addNewApp(uid, token, "别处", "1").getAppId();
		ApiClient.uploadIcon(uid, token, id, jpeg(new File(app.getCacheDir(), "i.jpg"), 256, 256).getPath());
		for (int i = 0; i < 2; i++)
			ApiClient.uploadPic(uid, token, id, jpeg(new File(app.getCacheDir(), i + ".jpg"), 320, 240).getPath());
		ApiClient.willMakeApp(uid, token, id);

		main();
		assertTrue(waitFor("listed", () -> status(id)).startsWith("排队中"));
		CreatingInfoActivity info;
		synchronized (StandInServer.class) { // the poll thread's answers wait until the screen listens
			openRow(id);
			info = open(CreatingInfoActivity.class);
		}
		waitFor("photos", () -> info.displayItems.size() == 2);
		for (TaskInfo t : info.displayItems)
			assertTrue(t.progress == 2 && t.getPackageName().startsWith("http://localhost:8480/files/"));
		assertNull(LocalDbHelper.queryApp(service.get().database, null, id));

		waitFor("made", () -> "制作成功".equals(tipsOf(info)));
		assertEquals(info.getString(R.string.create_activity_download), info.leftButton.getText().toString());
		click(info.leftButton);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost:8480/apps/" + id, view.getDataString());
	}

	/** A paused app after the service restarts, then failed photos skipped. */
	@Test
	public void resume() throws Exception {
		CreateSelectAssetActivity a = toPhotos("暂停");
		openFolder(a, 0);
		pick(a, 0, 1);
		String uuid = BaseApplication.currentApp.getUuid();
		synchronized (StandInServer.class) {
			click(a.nextButton);
			service.destroy(); // the process ends while the app is being made
		}
		BaseApplication.currentApp = null;
		BaseApplication.currentAppList = null;
		BaseApplication.tempList.clear();
		shadowOf(app).clearNextStartedActivities();
		startService();
		main();
		assertEquals("制作暂停,点击继续", waitFor("listed", () -> status(uuid)));
		assertEquals("3008", LocalDbHelper.queryApp(service.get().database, uuid, null).getStatus());
		openRow(uuid);
		CreatingInfoActivity info = open(CreatingInfoActivity.class);
		waitFor("paused", () -> info.leftButton.isEnabled());
		assertEquals("已暂停,点击制作按钮继续", tipsOf(info));
		click(info.leftButton);
		assertEquals("提交制作中，请稍后!", ShadowToast.getTextOfLatestToast());
		waitFor("made", () -> "制作成功".equals(tipsOf(info)));
		assertEquals(2, ApiClient.getPics(info.appInfo.getAppId(), "0", "50").getPhotos().size());
		click(info.findViewById(R.id.btn_titlebar_back));
		main.resume();

		CreateSelectAssetActivity b = toPhotos("续传");
		openFolder(b, 0);
		pick(b, 0, 1);
		StandInServer.picLimit = 1; // the server now takes one photo per app
		CreatingInfoActivity failed = submit(b);
		waitFor("failed photo", () -> failed.leftButton.isEnabled());
		assertEquals("1张图片上传失败!", tipsOf(failed));
		click(failed.leftButton);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否继续上传图片？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor("made without it", () -> "制作成功".equals(tipsOf(failed)));
		assertEquals(1, ApiClient.getPics(failed.appInfo.getAppId(), "0", "50").getPhotos().size());
	}

	/** A made app deleted (first refused with "5"), then an app deleted while it is still being made. */
	@Test
	public void delete() throws Exception {
		CreateSelectAssetActivity a = toPhotos("删除");
		openFolder(a, 0);
		pick(a, 0);
		CreatingInfoActivity info = submit(a);
		waitFor("made", () -> "制作成功".equals(tipsOf(info)));
		String id = info.appInfo.getAppId(), uuid = info.appInfo.getUuid();
		File icon = new File(info.appInfo.getAppUrl());
		assertTrue(icon.exists());

		StandInServer.deleteBusy = true;
		confirmDelete(info);
		waitFor("refused", () -> info.coverLayout.getVisibility() == View.GONE);
		assertEquals("1分钟内无法删除，请稍后再试!", ShadowToast.getTextOfLatestToast());
		StandInServer.deleteBusy = false;
		confirmDelete(info);
		waitFor("deleted", () -> info.isFinishing());
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("4", ApiClient.getAppById(id).getResult());
		assertNull(LocalDbHelper.queryApp(service.get().database, uuid, id));
		assertFalse(icon.exists());
		main.resume();
		assertEquals(-1, row(uuid));

		CreateSelectAssetActivity b = toPhotos("取消");
		openFolder(b, 0);
		pick(b, 0);
		String uuid2 = BaseApplication.currentApp.getUuid();
		CreatingInfoActivity making;
		synchronized (StandInServer.class) { // addnewapp is still out when the delete is confirmed
			making = submit(b);
			confirmDelete(making);
		}
		waitFor("cancelled and deleted", () -> making.isFinishing());
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertNull(LocalDbHelper.queryApp(service.get().database, uuid2, null));
		assertFalse(new File(BaseApplication.tempDetailFolder, "app_icon_" + uuid2 + ".jpg").exists());
		assertEquals(0, ApiClient.getAppList(uid, app.getSessionId(), "0", "50").getItems().size());
		main.resume();
		assertEquals(-1, row(uuid2));
	}

	/** An app made elsewhere, deleted there between the poll's status answer "3" and its getappbyid, shows as deleted at once. */
	@Test
	public void deletedWhilePolled() throws Exception {
		String id = ApiClient.addNewApp(uid, app.getSessionId(), "别处删", "1").getAppId();
		ApiClient.willMakeApp(uid, app.getSessionId(), id);
		main();
		waitFor("making", () -> "制作中...".equals(status(id))); // the poll's next round answers "3"
		int answered;
		synchronized (BaseApplication.cacheItems) { // the poll thread waits where it caches that answer
			waitFor("answered 3", () -> "3".equals(ApiClient.getAppById(id).getStatus()));
			assertEquals("0", ApiClient.deleteApp(uid, id).getResult());
			answered = StandInServer.statusAnswers;
		}
		waitFor("dropped", () -> "已删除".equals(status(id)));
		assertEquals("dropped on getappbyid's answer, before another getappstatus", answered, StandInServer.statusAnswers);
	}

	/** An app that has no app id yet (refused by the limit) is shown while another app gets its id: the shown one stays as it is. */
	@Test
	public void otherAppGetsItsId() throws Exception {
		CreatingInfoActivity refused = refused("甲");
		String first = refused.appInfo.getUuid();
		click(refused.findViewById(R.id.btn_titlebar_back));
		main.resume();
		CreateSelectAssetActivity b = toPhotos("乙");
		openFolder(b, 0);
		pick(b, 0);
		String second = BaseApplication.currentApp.getUuid();
		CreatingInfoActivity shown;
		synchronized (StandInServer.class) { // 乙's addnewapp is out while 甲 is opened
			click(submit(b).findViewById(R.id.btn_titlebar_back));
			main.resume();
			openRow(first);
			shown = open(CreatingInfoActivity.class);
			waitFor("甲 shown", () -> shown.appInfo);
		}
		String tips = tipsOf(shown);
		waitFor("乙 made", () -> !StringUtils.isEmpty(LocalDbHelper.queryApp(service.get().database, second, null).getUrl()));
		assertEquals(tips, tipsOf(shown));
		assertNull(shown.appInfo.getAppId());
	}

	/** After a restart, an app with no app id is deleted before the main list has loaded. */
	@Test
	public void deleteBeforeListLoaded() throws Exception {
		String uuid = refused("丙").appInfo.getUuid();
		service.destroy(); // the process ends
		BaseApplication.currentApp = null;
		BaseApplication.currentAppList = null;
		BaseApplication.tempList.clear();
		app.onCreate(); // a new process fetches the list anew, not from its saved copy
		shadowOf(app).clearNextStartedActivities();
		startService();
		CreatingInfoActivity info;
		synchronized (StandInServer.class) { // the list is still out
			main = Robolectric.buildActivity(MainActivity.class,
					new Intent(app, MainActivity.class).putExtra("login_user_id", uid)).setup();
			waitFor("local row", () -> row(uuid) > 0);
			openRow(uuid);
			info = open(CreatingInfoActivity.class);
			waitFor("shown", () -> info.appInfo);
			confirmDelete(info);
			waitFor("deleted", () -> info.isFinishing());
			assertNull(BaseApplication.currentAppList);
		}
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertNull(LocalDbHelper.queryApp(service.get().database, uuid, null));
		waitFor("list", () -> BaseApplication.currentAppList);
		assertEquals(-1, row(uuid));
	}

	/** An app deleted while its addnewapp is out, which the server then refuses: the delete ends as failed, and a second one removes it. */
	@Test
	public void deleteWhileRefused() throws Exception {
		CreatingInfoActivity info;
		CreateSelectAssetActivity a = toPhotos("拒删");
		openFolder(a, 0);
		pick(a, 0);
		StandInServer.appLimit = 0;
		synchronized (StandInServer.class) { // addnewapp is still out when the delete is confirmed
			info = submit(a);
			confirmDelete(info);
		}
		waitFor("delete answered", () -> info.coverLayout.getVisibility() == View.GONE);
		assertEquals("删除失败!", ShadowToast.getTextOfLatestToast());
		confirmDelete(info);
		waitFor("deleted", () -> info.isFinishing());
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
	}

	/** The service stops while its worker handles the answer "3": the made app's links still reach the database. */
	@Test
	public void stoppedWhileMade() throws Exception {
		CreateSelectAssetActivity a = toPhotos("停止");
		openFolder(a, 0);
		pick(a, 0);
		String uuid = BaseApplication.currentApp.getUuid();
		CreatingInfoActivity info = submit(a);
		waitFor("making", () -> "制作中...".equals(tipsOf(info))); // the worker sleeps before its next poll
		synchronized (BaseApplication.cacheItems) { // the worker waits where it caches the answer "3"
			waitFor("answered 3", () -> "3".equals(LocalDbHelper.queryApp(service.get().database, uuid, null).getStatus()));
			shown.get(shown.size() - 1).pause().stop().destroy(); // the process ends: its screen, then the service
			service.destroy();
		}
		startService();
		waitFor("links stored", () -> !StringUtils.isEmpty(LocalDbHelper.queryApp(service.get().database, uuid, null).getUrl()));
	}

	/** Coming back to the status screen blurs its icon anew; the icon shown stays usable until the new one replaces it. */
	@Test
	public void iconOnResume() throws Exception {
		CreatingInfoActivity info = refused("图标");
		waitFor("icon", () -> info.appIconBitmap != null && iconOf(info) == info.appIconBitmap);
		Bitmap first = info.appIconBitmap;
		shown.get(shown.size() - 1).pause().resume();
		// the worker's new icon is awaited without running the main looper, so it is not shown yet
		for (long end = System.currentTimeMillis() + 10000; info.appIconBitmap == first || info.appIconBitmap == null; Thread.sleep(20))
			assertTrue("timed out", System.currentTimeMillis() < end);
		assertFalse("the icon shown is recycled", iconOf(info).isRecycled());
		waitFor("new icon", () -> iconOf(info) == info.appIconBitmap);
		assertTrue(first.isRecycled());
	}

	static Bitmap iconOf(CreatingInfoActivity info) {
		return ((BitmapDrawable) info.appIconView.getDrawable()).getBitmap();
	}

	/** An app whose addnewapp the server refused (app limit): status 3003, no app id, its screen shown. */
	CreatingInfoActivity refused(String name) throws Exception {
		CreateSelectAssetActivity a = toPhotos(name);
		openFolder(a, 0);
		pick(a, 0);
		StandInServer.appLimit = 0;
		CreatingInfoActivity info = submit(a);
		waitFor("refused", () -> "3003".equals(info.appInfo.getStatus()));
		StandInServer.appLimit = 5;
		return info;
	}

	void confirmDelete(CreatingInfoActivity info) throws Exception {
		click(info.rightButton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the main looper
	}

	void openRow(String key) throws Exception {
		int pos = row(key);
		ListView list = (ListView) main.get().findViewById(R.id.listApp);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		main.pause();
	}
}
