/*
 * Settings screen built from the preferences XML, with its list moved into a custom layout whose
 * title-bar back button finishes the activity. It closes itself at creation and on each resume
 * unless the login uid is non-empty and equals app.pendingKey. Each preference gets its own click
 * listener, and the account and my-info titles follow the login state. Nickname changes go through
 * showNicknameDialog, submitNickname and the progress helpers, with SettingHandler receiving the
 * messages.
 */
package com.pririto.factory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pririto.util.StringUtils;

public class Setting extends PreferenceActivity implements View.OnClickListener {

	private final String tag = "Setting";
	
	Preference myInfoPref;
	private Preference feedbackPref;
	private Preference updatePref;
	private Preference aboutPref;
	private Preference evaluatePref;
	Preference accountPref;

	private View backButton;
	private View nextButton;
	private TextView titleText;

	BaseApplication app;
	private Dialog progressDialog;

	String nickname;

	final Handler handler = new SettingHandler(this);

	  long lastClickTime = 0;

	public void back(View view) {
	          finish();
	  }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app = (BaseApplication) getApplication();
		
		
		 // While the application is restoring, the data cache is rebuilt and saved state is
		 // restored before the login check below.
		 if(BaseApplication.isRestoring)
	        {
			 app.initDataCache(this);
			 BaseApplication.restoreState(savedInstanceState, app);
	        }

		
		// Finishing and returning here skips all view setup for a rejected session.
		if(StringUtils.isEmpty(app.getLoginUid()) || !app.getLoginUid().equals(app.pendingKey)){
			finish();
			return;
		}

		addPreferencesFromResource(R.xml.preferences);
		ListView lv = getListView();

		// A transparent list background and cache color hint let the setting layout's background
		// show through.
		lv.setBackgroundColor(0x00000000);
		lv.setCacheColorHint(0);
		// The list must leave its default parent first, since a view that already has a parent
		// cannot be added to another.
		ViewGroup v = (ViewGroup) lv.getParent();
		v.removeView(lv);

		ViewGroup root = (ViewGroup) this.getLayoutInflater().inflate(R.layout.setting, null);

		ViewGroup content = (ViewGroup) root.findViewById(R.id.setting_content);
		content.addView(lv, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		this.setContentView(root);

		backButton = findViewById(R.id.btn_titlebar_back);
		nextButton = findViewById(R.id.btn_titlebar_next);
		titleText = (TextView) findViewById(R.id.tv_titlebar_title);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		nextButton.setVisibility(View.GONE);
		titleText.setText(R.string.setting_head_title);
		
		
		
		accountPref  = findPreference("account");
		// The account entry reads as logout when logged in and as login otherwise; the same
		// listener handles both.
		if(app.isLoggedIn()){
			accountPref.setTitle(R.string.main_menu_logout);
		}else{
			accountPref.setTitle(R.string.main_menu_login);
		}
		
		accountPref.setOnPreferenceClickListener(new LogoutPreferenceListener(this));
		myInfoPref = findPreference("myinfo");
		
		
		if(app.isLoggedIn()){
			// The my-info entry shows the user's nickname, or an empty title when logged out.
			myInfoPref.setTitle( app.buildUserInfo().getNiname());
		}else{
			myInfoPref.setTitle( "");
		}
		myInfoPref.setOnPreferenceClickListener(new SettingActionClickListener(this));
		
		
		feedbackPref = findPreference("feedback");
		feedbackPref.setOnPreferenceClickListener(new OpenSuggestionClickListener(this));
		
		
		updatePref = findPreference("update");
		updatePref.setOnPreferenceClickListener(new UpdateCheckClickListener(this));
		
		
		
		aboutPref = findPreference("about");
		aboutPref.setOnPreferenceClickListener(new OpenWebsiteClickListener(this));
		
		evaluatePref  = findPreference("evaluate");
		evaluatePref.setOnPreferenceClickListener(new MarketRateListener(this));
	}

	@Override
	public void onClick(View view) {
		back(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Only a LOGIN extra of true changes the account title; other intents leave it as it was.
		boolean islogin = intent.getBooleanExtra("LOGIN", false);

		if (islogin) {
			accountPref.setTitle(R.string.main_menu_logout);
		}
	}

	@Override
	protected void onResume() {
		if(StringUtils.isEmpty(app.getLoginUid()) || !app.getLoginUid().equals(app.pendingKey)){
			// super.onResume runs before finish on this path too, since Android requires every
			// onResume to call it.
			super.onResume();
			finish();
			return;
		}
		
		super.onResume();
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Application state is written into the bundle before the superclass saves its own.
		BaseApplication.saveState(savedInstanceState, app);

		super.onSaveInstanceState(savedInstanceState);
	}
	

	final void showNicknameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(R.drawable.avatar);
		builder.setMessage("请输入新昵称");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		final EditText e = new EditText(this);
		e.setHint("请输入新昵称");
		e.setSingleLine();
		// The entry is single-line and capped at 12 characters; NicknameConfirmListener gets the
		// EditText so it can read the text.
		e.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
		layout.addView(e);

		builder.setView(layout);

		builder.setNeutralButton("提交", new NicknameConfirmListener(this, e));
		builder.setNegativeButton("取消", new NicknameCancelListener(this));
		builder.show();
	}

	final void submitNickname(String nickname) {
		// Message 11 is queued before the update thread starts.
		this.handler.sendEmptyMessage(11);
		new NicknameUpdateThread(this, nickname).start();
	}

	final void showProgress() {
		// Any dialog already showing is dismissed first, so at most one progress dialog exists.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		// The dialog is indeterminate and not cancelable; key presses go to
		// SettingBackKeyListener.
		progressDialog = ProgressDialog.show(this, null, "请稍后...", true, false);
		progressDialog.setOnKeyListener(new SettingBackKeyListener(this));
	}

	final void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
