/*
 * Splash screen: on creation it refreshes the login, fills the data cache and starts
 * WelcomeLoadTask on a new thread. migrateDatabase clears finished app records and their files.
 * navigateNext opens the main screen or the login screen depending on login state, closing this
 * one either way.
 */
package com.pririto.factory;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.pririto.util.StringUtils;

import java.util.ArrayList;

public class WelcomActivity extends Activity {

	BaseApplication app;
	private final int startDelay = 30+10;
	private final int stopDelay = 40+10;
	private com.pririto.util.LocalDbHelper dbHelper;

	private void startBackgroundTask() {
		new Thread(new WelcomeLoadTask(this)).start();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_welcom);

		app = (BaseApplication) this.getApplication();
		app.refreshLogin();
		app.initDataCache(this);
		startBackgroundTask();
	}

	final void migrateDatabase() {
		try {
			// The helper is kept in a field so onDestroy can close it.
			dbHelper = new com.pririto.util.LocalDbHelper(this, "app.db3", 1);
			
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
			
			// The files of each app returned for status "3" are removed before deleteDoneApps
			// runs; a null result skips this step.
			ArrayList<com.pririto.util.AppInfoCopy> finishedApps =   com.pririto.util.LocalDbHelper.queryByAppStatus(db, "3");
			if (finishedApps != null) {
				for (com.pririto.util.AppInfoCopy appInfo : finishedApps) {
					BaseApplication.removeAppFiles(appInfo.getAppId());
				}
			}
			
			com.pririto.util.LocalDbHelper.deleteDoneApps(db);
			com.pririto.util.LocalDbHelper.noOpInit(db);

			

			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void navigateNext() {
		if (app.isLoggedIn()) {
			goToMain();
		} else {
			goToLogin();
		}
	}

	private void goToMain() {
		Intent intent = new Intent(this, MainActivity.class);
    	// login_user_id is an empty string rather than null when no uid is set.
    	intent.putExtra("login_user_id", StringUtils.isEmpty(app.getLoginUid())?"":app.getLoginUid());
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	private void goToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
}
