package com.pririto.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pririto.util.AppInfoCopy;
import com.pririto.util.LocalDbHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The program's start (the README's command), and a remembered login's start. After the stand-in server (AppTestBase), it
 * launches the manifest's launcher activity under Robolectric, follows the activities each screen starts, and
 * prints the screen it reaches:
 *   mvn -q test -Dtest=StartTest#start                              a fresh install: LoginActivity
 *   mvn -q test -Dtest=StartTest#start -Dstart.login=EMAIL:PASSWORD registers and logs in with remember-me
 *                                                                   through LoginActivity, then starts again
 * Android's own parts are done here: CreateService is created and its binder handed to bindService.
 * The other tests reach their screens through launch() and login().
 */
public class StartTest extends AppTestBase {

	/** This app's activities from the bottom of the back stack to the top, with the request code each was started for. */
	private static final List<ActivityController<? extends Activity>> running = new ArrayList<ActivityController<? extends Activity>>();
	private static final List<Integer> requests = new ArrayList<Integer>();
	private static ServiceController<CreateService> service;
	static final StringBuilder path = new StringBuilder();

	@Test
	public void start() throws Exception {
		String login = System.getProperty("start.login", "");
		Activity screen = launch();
		if (login.contains(":")) {
			String email = login.substring(0, login.indexOf(':'));
			login((LoginActivity) screen, email, login.substring(email.length() + 1));
			System.out.println("start: " + path + " (registered " + email + ", logged in with remember me)");
			restart();
			screen = launch();
			path.insert(0, "again: ");
			assertEquals(MainActivity.class, screen.getClass());
			assertEquals(app().getLoginUid(), screen.getIntent().getStringExtra("login_user_id"));
		} else {
			assertEquals(LoginActivity.class, screen.getClass());
		}
		System.out.println("start: " + path);
		System.out.println("screen: " + screen.getClass().getSimpleName() + (screen instanceof MainActivity
				? ", user " + ((MainActivity) screen).avatarView.getText() + ", apps " + BaseApplication.tempList.size()
				: ", account \"" + text(screen, R.id.username) + "\""));
	}

	@Test
	public void rememberedLoginOpensMainAndDropsFinishedApps() throws Exception {
		MainActivity main = login((LoginActivity) launch(), "wang@example.com", "secret1");
		String uid = app().getLoginUid();
		File made = new File(BaseApplication.tempDetailFolder, "made.png"), paused = new File(BaseApplication.tempDetailFolder, "paused.png");
		assertTrue(made.createNewFile() && paused.createNewFile());
		localApp(main, "u-made", "3", "2001", made.getPath());
		localApp(main, "u-paused", "3008", "2002", paused.getPath());
		restart();

		Activity screen = launch();
		assertEquals("WelcomActivity -> MainActivity", path.toString());
		assertEquals(uid, screen.getIntent().getStringExtra("login_user_id"));
		assertFalse(made.exists());
		assertTrue(paused.exists());
		SQLiteDatabase db = ((MainActivity) screen).serviceBinder.getService().database;
		assertEquals(null, LocalDbHelper.queryApp(db, "u-made", "2001"));
		assertEquals("3008", LocalDbHelper.queryApp(db, "u-paused", "2002").getStatus());
	}

	/** An app of the user in the local database, as the create screens leave it; its name is its uuid. */
	static void localApp(MainActivity main, String uuid, String status, String appId, String icon) {
		AppInfoCopy a = new AppInfoCopy();
		a.setUuid(uuid);
		a.setStatus(status);
		a.setKey(app().getLoginUid());
		a.setAppId(appId);
		a.setAppName(uuid);
		a.setAppUrl(icon);
		LocalDbHelper.insertApp(main.serviceBinder.getService().database, a);
	}

	static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** Launches the manifest's launcher activity and follows what it starts to the screen that stays. */
	static Activity launch() throws Exception {
		path.setLength(0);
		show(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()), -1);
		return follow(5000);
	}

	/** Registers EMAIL on the login screen's form with remember-me; the app logs in and opens the main screen. */
	static MainActivity login(LoginActivity login, String email, String password) throws Exception {
		login.rememberMe.setChecked(true);
		click(login, R.id.btn_titlebar_next);
		((TextView) login.findViewById(R.id.register_avatar)).setText(email.substring(0, email.indexOf('@')));
		((TextView) login.findViewById(R.id.register_username)).setText(email);
		((TextView) login.findViewById(R.id.register_password)).setText(password);
		((TextView) login.findViewById(R.id.register_confirm_password)).setText(password);
		click(login, R.id.register_register);
		Activity screen = follow(10000);
		assertTrue(text(login, R.id.register_error_text) + text(login, R.id.error_text), screen instanceof MainActivity);
		return (MainActivity) screen;
	}

	/**
	 * Plays Android's part in moving between this app's screens: waits up to ms for the first step, then shows
	 * each activity of this app that the top screen starts (covering the top one), and when the top screen finishes,
	 * hands its result to the screen below and brings that back. Returns the screen that stays on top.
	 */
	static Activity follow(long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms;; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			Activity top = top();
			Intent next = shadowOf(app()).peekNextStartedActivity();
			if (next != null && next.getComponent() != null && app().getPackageName().equals(next.getComponent().getPackageName())) {
				shadowOf(app()).getNextStartedActivity();
				IntentForResult forResult = shadowOf(top).peekNextStartedActivityForResult();
				int request = forResult != null && forResult.intent.filterEquals(next) ? shadowOf(top).getNextStartedActivityForResult().requestCode : -1;
				if (!top.isFinishing())
					running.get(running.size() - 1).pause().stop();
				show(next, request);
				end = 0;
			} else if (top.isFinishing() && running.size() > 1) {
				running.remove(running.size() - 1).close();
				int request = requests.remove(requests.size() - 1);
				Activity below = top();
				if (request >= 0)
					shadowOf(below).callOnActivityResult(request, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
				if (!below.isFinishing())
					running.get(running.size() - 1).restart().resume();
				end = 0;
			} else if (System.currentTimeMillis() >= end) {
				return top;
			}
			for (int i = running.size() - 2; i >= 0; i--)
				if (running.get(i).get().isFinishing()) {
					running.remove(i).close();
					requests.remove(i);
				}
		}
	}

	static Activity top() {
		return running.get(running.size() - 1).get();
	}

	/** Starts the activity an intent names, as Android would; CreateService is there for MainActivity's bind. */
	private static void show(Intent intent, int request) throws Exception {
		Class<? extends Activity> type = type(intent);
		if (type == MainActivity.class && service == null) {
			service = Robolectric.buildService(CreateService.class).create();
			shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), CreateService.class),
					service.get().onBind(intent));
		}
		path.append(path.length() > 0 ? " -> " : "").append(type.getSimpleName());
		running.add(Robolectric.buildActivity(type, intent).setup());
		requests.add(request);
	}

	private static Class<? extends Activity> type(Intent intent) throws ClassNotFoundException {
		return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
	}

	/** Lays the list out as the screen would, so that its rows and header are its children. */
	static ListView layout(Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a dialog's button; AlertDialog hands the press to its listener through the main looper. */
	static void press(AlertDialog dialog, int which) {
		assertTrue(dialog.getButton(which).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity screen, int id) {
		return String.valueOf(((TextView) screen.findViewById(id)).getText());
	}

	/** Ends the process as Android would and brings up a new one: the config and database stay on disk. */
	static void restart() throws Exception {
		end();
		BaseApplication.currentAppList = null;
		BaseApplication.tempList.clear();
		BaseApplication.cacheItems.clear();
		BaseApplication.isStarted = false;
		app().pendingKey = null;
		app().loggedIn = false;
		app().onCreate();
	}

	@After
	public void endStart() {
		end();
	}

	/** Destroys the running activities and the service (its threads end). */
	static void end() {
		for (int i = running.size() - 1; i >= 0; i--)
			running.remove(i).close();
		requests.clear();
		if (service != null)
			service.destroy();
		service = null;
		shadowOf(Looper.getMainLooper()).idle();
	}
}
