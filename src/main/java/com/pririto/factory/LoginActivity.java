/*
 * Runs one screen that holds a login frame and a registration frame, switched by the title bar
 * buttons and the back key. Each input field is wired either through bindClearableInput or through
 * its own watcher and listeners, and the submit view is handed to those watchers. login and
 * register check their input on the UI thread and then pass the network work to LoginThread or
 * RegisterThread. Results come back as message codes on statusHandler and loginHandler, which
 * switch views and, through goToMain, open MainActivity once loginSucceeded is true. Third-party
 * login starts the QQ or Weibo entry activity for a result, stores the returned partner fields,
 * and continues in loginPartner.
 */
package com.pririto.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.pririto.factory.wxapi.QQEntryActivity;
import com.pririto.factory.wxapi.WeiboEntryActivity;
import com.pririto.util.StringUtils;
import com.pririto.util.UserInfo2;

/**
 * Acts as the click listener for every view registered with setOnClickListener(this); onClick
 * picks the action by view id.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	// 导航栏
	TextView titlebarBack;
	TextView titlebarNext;
	TextView titlebarTitle;

	// 登录
	View normalFrame;
	LinearLayout normalTip;
	TextView errorText;
	EditText username;
	private Button clearUsername;
	EditText password;
	private Button clearPassword;
	CheckBox rememberMe;
	RelativeLayout loginLayout;
	ImageView loading;
	private Button forgetPassword;
	
	private ImageView sinaLogin;
	private ImageView qqLogin;
	
	// 注册
	View registerFrame;
	View registerTip;
	TextView registerErrorText;
	EditText registerAvatar;
	View registerClearAvatar;
	private EditText registerUsername;
	private View registerClearUsername;
	EditText registerPassword;
	View registerClearPassword;
	Button registerShowPassword;
	EditText registerConfirmPassword;
	private View registerConfirmClearPassword;
	Button registerConfirmShowPassword;
	View registerSubmit;
	View registerLoading;
	private View registerAgree;
	ViewSwitcher viewSwitcher;

	// 其他
	BaseApplication app;
	/**
	 * Holds the forgot-password confirmation dialog created in onForgetPassword.
	 */
	private Dialog dialog=null;
	InputMethodManager inputMethodManager;

	// 暂时存放第三方登录信息
	private String partnerType;
	private String partnerNickname;
	private String partnerUid;
	String partnerAccessToken;
	String partnerExpiresIn;
	
	/**
	 * Must run after setContentView, because every field is looked up with findViewById. onCreate
	 * calls it only when no user is logged in, so in that case all these view fields stay null.
	 */
	private void initViews() {
		// 导航栏
		titlebarBack = (TextView) findViewById(R.id.btn_titlebar_back);
		titlebarNext = (TextView) findViewById(R.id.btn_titlebar_next);
		titlebarTitle = (TextView) findViewById(R.id.tv_titlebar_title);

		// The back arrow is hidden while the login frame shows; it becomes visible only after
		// switching to registration.
		titlebarBack.setVisibility(View.GONE);
		titlebarBack.setOnClickListener(this);
		titlebarNext.setVisibility(View.VISIBLE);
		titlebarNext.setOnClickListener(this);
		// The right-hand title button is labelled for registration, and clicking it swaps in the
		// register frame.
		titlebarNext.setText(R.string.login_dialog_register);
		titlebarTitle.setText(R.string.title_activity_login);

		// 登录界面
		normalFrame = findViewById(R.id.normal_frame);
		normalTip = (LinearLayout) findViewById(R.id.normal_tip);
		errorText = (TextView) findViewById(R.id.error_text);
		username = (EditText) findViewById(R.id.username);
		// 快速清空输入内容
		clearUsername = (Button) findViewById(R.id.clear_username);
		password = (EditText) findViewById(R.id.password);
		// 快速清空输入内容
		clearPassword = (Button) findViewById(R.id.clear_password);
		rememberMe = (CheckBox) findViewById(R.id.login_checkbox_rememberMe);
		loginLayout = (RelativeLayout) findViewById(R.id.login);
		loading = (ImageView) findViewById(R.id.loading);
		forgetPassword = (Button) findViewById(R.id.forget_password);
		
		sinaLogin = (ImageView) findViewById(R.id.otherlogin_sina);
		qqLogin = (ImageView) findViewById(R.id.otherlogin_qq);

		// 注册界面
		registerFrame = findViewById(R.id.register_frame);
		registerTip = findViewById(R.id.register_tip);
		registerErrorText = (TextView) findViewById(R.id.register_error_text);
		registerAvatar = (EditText) findViewById(R.id.register_avatar);
		registerClearAvatar = findViewById(R.id.register_clear_avatar);
		registerUsername = (EditText) findViewById(R.id.register_username);
		registerClearUsername = findViewById(R.id.register_clear_username);
		registerPassword = (EditText) findViewById(R.id.register_password);
		registerClearPassword = findViewById(R.id.register_clear_password);
		registerShowPassword = (Button) findViewById(R.id.register_show_password);
		registerConfirmPassword = (EditText) findViewById(R.id.register_confirm_password);
		registerConfirmClearPassword = findViewById(R.id.register_confirm_clear_password);
		registerConfirmShowPassword = (Button) findViewById(R.id.register_confirm_show_password);
		registerSubmit = findViewById(R.id.register_register);
		registerLoading = findViewById(R.id.register_loading);
		registerAgree  = findViewById(R.id.register_agree);
		// 设置不显示
		normalTip.setVisibility(View.INVISIBLE);
		loading.setVisibility(View.INVISIBLE);

		loginLayout.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
		sinaLogin.setOnClickListener(this);
		qqLogin.setOnClickListener(this);

		// Sets the starting enabled state before any text change happens; with both fields empty,
		// the login view starts disabled.
		if (isLoginInputValid()) {
			loginLayout.setEnabled(true);
		} else {
			loginLayout.setEnabled(false);
		}
		// Type 1 marks the two login fields and type 3 the two registration fields below; both
		// login fields pass loginLayout to their watcher as the next view.
		bindClearableInput(username, clearUsername, loginLayout, 1);
		bindClearableInput(password, clearPassword, loginLayout, 1);

		registerTip.setVisibility(View.INVISIBLE);
		registerLoading.setVisibility(View.INVISIBLE);

		registerSubmit.setOnClickListener(this);
		registerAgree.setOnClickListener(this);

		// The avatar and password fields use their own watchers below.
		bindClearableInput(registerUsername, registerClearUsername,
				registerSubmit, 3);
		bindClearableInput(registerConfirmPassword,
				registerConfirmClearPassword, registerSubmit, 3);
		// The avatar field does not go through bindClearableInput; it gets LengthLimitWatcher plus
		// separate focus and clear listeners.
		registerAvatar.addTextChangedListener(avatarWatcher);
		registerAvatar.setOnFocusChangeListener(new RegisterAvatarFocusListener(this));
		registerClearAvatar.setOnClickListener(new RegisterAvatarClearListener(this));

		registerPassword.addTextChangedListener(passwordWatcher);
		registerPassword.setOnFocusChangeListener(new RegisterPasswordFocusListener(this));
		registerClearPassword.setOnClickListener(new RegisterPasswordClearListener(this));
		registerShowPassword.setOnClickListener(new RegisterPasswordToggleListener(this));
		registerConfirmShowPassword
				.setOnClickListener(new RegisterConfirmPasswordToggleListener(this));

		// flipper切换器
		viewSwitcher = (ViewSwitcher) findViewById(R.id.login_view_switcher);
		// With setAnimateFirstView(false), child 0 (the form) appears without animation; login
		// later moves to the next child with showNext.
		viewSwitcher.setAnimateFirstView(false);
		viewSwitcher.setDisplayedChild(0);
	}

	/**
	 * LoginHandler: 2 marks the login as succeeded and opens the main screen; 10 to 14 are the
	 * password-reset toasts.
	 */
	final Handler loginHandler = new LoginHandler(this);

	/**
	 * Checks the username first and then the password, showing only the first error in normalTip.
	 * When both are non-empty it hides the tip, shows the spinner, slides the switcher forward,
	 * disables titlebarNext so registration can't be opened during the attempt, and starts
	 * loginRemote.
	 */
	final void login(View v) {
		// Hides the keyboard using the window token of v; onClick passes loginLayout here.
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
		String uname = username.getText().toString();
		String pwd = password.getText().toString();
		boolean remember = rememberMe.isChecked();
		// 提示用户邮箱不为空
		if (StringUtils.isEmpty(uname)) {
			errorText.setText(getString(R.string.msg_login_email_null));
			normalTip.setVisibility(View.VISIBLE);
			// 提示用户 密码为空
		} else if (StringUtils.isEmpty(pwd)) {
			errorText.setText(getString(R.string.msg_login_pwd_null));
			normalTip.setVisibility(View.VISIBLE);
		} else {
			normalTip.setVisibility(View.INVISIBLE);
			loading.setVisibility(View.VISIBLE);
			viewSwitcher.setInAnimation(this, R.anim.push_right_in);
			viewSwitcher.setOutAnimation(this, R.anim.push_left_out);
			viewSwitcher.showNext();
			titlebarNext.setEnabled(false);
			loginRemote(uname, pwd, remember);
		}
	}

	/**
	 * Adds three listeners for one field: a watcher that gets the field, its clear view, the type
	 * code and the next view; a focus listener; and a click listener on the clear view that acts
	 * on the field. addTextChangedListener appends, so calling this twice on one field adds a
	 * second watcher.
	 */
	private void bindClearableInput(final EditText editText,
			final View clearView, final View next, final int type) {
		editText.addTextChangedListener(new LoginFieldWatcher(this, editText, clearView, type, next));
		editText.setOnFocusChangeListener(new LoginFocusListener(this, editText, clearView));
		clearView.setOnClickListener(new LoginClearClickListener(this, editText));
	}

	/**
	 * goToMain opens the main screen only while this is true.
	 */
	boolean loginSucceeded = false;

	/**
	 * Runs the login on a LoginThread, which reports to statusHandler.
	 */
	private void loginRemote(final String username, final String password,
			final boolean rememberMe) {
		new LoginThread(this, username, password, rememberMe).start();
	}

		
	/**
	 * 注册
	 */
	private void registerRemote(final String avatar, final String email,
			final String password, final boolean agreePrivilegePolicy) {
		// The email and password go both to the thread and to the RegisterHandler passed with it;
		// agreePrivilegePolicy is not passed on.
		new RegisterThread(this, avatar, email, password,
				new RegisterHandler(this, email, password)).start();
	}

	/**
	 * LoginResultHandler: 1 success, 0 rejected with the server's text, -1 exception, -2 shows the
	 * loading child, -3 login failed.
	 */
	final Handler statusHandler = new LoginResultHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			login(loginLayout);
			break;
		case R.id.forget_password:
			onForgetPassword();
			break;
			// Request code 4 marks Weibo and 3 marks QQ, and onActivityResult switches on these
			// values. Posting -2 shows the loading child while the entry activity runs, and a
			// failure to start it posts -3.
			case R.id.otherlogin_sina:
				try {
					Intent intent = new Intent(this,
							WeiboEntryActivity.class);
					intent.setAction("com.pririto.factory.LOGIN_WEIBO_OAUTH");
					startActivityForResult(intent, 4);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
					statusHandler.sendEmptyMessage(-2);
				} catch (Exception e) {
					e.printStackTrace();
					statusHandler.sendEmptyMessage(-3);
				}
				break;
			case R.id.otherlogin_qq:
				try {
					Intent intent = new Intent(this,
							QQEntryActivity.class);
					intent.setAction("com.pririto.factory.LOGIN_QQ_OAUTH");
					startActivityForResult(intent, 3);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
					statusHandler.sendEmptyMessage(-2);
				} catch (Exception e) {
					e.printStackTrace();
					statusHandler.sendEmptyMessage(-3);
				}
				break;
		case R.id.register_register:
			register(v);
			break;
		// Opens a web page with ACTION_VIEW. The catch covers the case where startActivity throws
		// because no activity can handle the intent.
		case R.id.register_agree:
			try {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse("http://www.sample-vendor.example"));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "打开链接出错!", Toast.LENGTH_SHORT).show();
			}
			break;
		// Leaves registration and returns to the login frame; from the login frame it ends the
		// whole process. onKeyDown applies the same rule to the hardware back key.
		case R.id.btn_titlebar_back:// 后退
			if (registerFrame.getVisibility() == View.VISIBLE) {
				titlebarTitle.setText(R.string.title_activity_login);
				registerFrame.setVisibility(View.GONE);
				normalFrame.setVisibility(View.VISIBLE);
				titlebarNext.setVisibility(View.VISIBLE);
				titlebarBack.setVisibility(View.GONE);
			} else {
				exitApp();
			}
			break;
		// Uses INVISIBLE rather than GONE for the next button, so it keeps its space in the title
		// bar.
		case R.id.btn_titlebar_next:// 正向
			titlebarTitle.setText(R.string.title_activity_register);
			normalFrame.setVisibility(View.GONE);
			registerFrame.setVisibility(View.VISIBLE);
			titlebarBack.setVisibility(View.VISIBLE);
			titlebarNext.setVisibility(View.INVISIBLE);
			break;
		}
	}

	// 注册
	private void register(View v) {
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		String avatar = registerAvatar.getText().toString();
		String email = registerUsername.getText().toString();
		String pwd = registerPassword.getText().toString();
		String cfmPwd = registerConfirmPassword.getText().toString();
		// 提示用户昵称为空
		if (StringUtils.isEmpty(avatar)) {
			registerErrorText
					.setText(getString(R.string.register_err_avatar_null));
			registerTip.setVisibility(View.VISIBLE);
		} else if (StringUtils.isEmpty(email)) {
			// 提示用户邮箱为空
			registerErrorText
					.setText(getString(R.string.msg_login_email_null));
			registerTip.setVisibility(View.VISIBLE);
		} else if (!StringUtils.isEmail(email)) {
			// 验证邮箱格式
			registerErrorText
					.setText(getString(R.string.msg_login_email_error));
			registerTip.setVisibility(View.VISIBLE);
		} else if (StringUtils.isEmpty(pwd)) {
			// 提示用户 密码为空
			registerErrorText.setText(getString(R.string.msg_login_pwd_null));
			registerTip.setVisibility(View.VISIBLE);
		} else if (avatar.length() < 2) {
			registerErrorText
					.setText(getString(R.string.register_err_avatar_tooshort));
			registerTip.setVisibility(View.VISIBLE);
		} else if (pwd.length() < 6) {
			// 提示用户密码过短
			registerErrorText
					.setText(getString(R.string.register_err_password_tooshort));
			registerTip.setVisibility(View.VISIBLE);
		} else if (!cfmPwd.equals(pwd)) {
			// 提示用户密码验证失败
			registerErrorText
					.setText(getString(R.string.register_err_conform_fail));
			registerTip.setVisibility(View.VISIBLE);
		} else {
			registerTip.setVisibility(View.INVISIBLE);
			registerLoading.setVisibility(View.VISIBLE);
			registerRemote(avatar, email, pwd, false);
		}
	}

	/**
	 * Returns true only when both fields are non-empty, as judged by StringUtils.isEmpty.
	 */
	final boolean isLoginInputValid() {
		String uname = username.getText().toString();
		String pwd = password.getText().toString();
		return !(StringUtils.isEmpty(uname) || StringUtils.isEmpty(pwd));
	}

	/**
	 * Checks only that all four fields are non-empty; format, length and matching are checked
	 * later, in register.
	 */
	final boolean isRegisterInputValid() {
		String avatar = registerAvatar.getText().toString();
		String email = registerUsername.getText().toString();
		String pwd = registerPassword.getText().toString();
		String cfmPwd = registerConfirmPassword.getText().toString();
		return !(StringUtils.isEmpty(avatar) || StringUtils.isEmpty(email)
				|| StringUtils.isEmpty(pwd) || StringUtils.isEmpty(cfmPwd));
	}

	/**
	 * Created during construction with this activity, before onCreate runs; it is attached to
	 * registerPassword in initViews.
	 */
	private TextWatcher passwordWatcher = new RegisterPasswordWatcher(this);

	TextWatcher avatarWatcher = new LengthLimitWatcher(this);

	/**
	 * 忘记密码
	 */
	private void onForgetPassword() {
		// A reset still running shows code 14. Otherwise the username must be a well-formed email
		// before the dialog appears; its confirm button sends the reset.
		if (busy) {
			loginHandler.sendEmptyMessage(14);
		} else {
			String uname = username.getText().toString();
			if (StringUtils.isEmpty(uname)) {
				errorText.setText(getString(R.string.msg_login_email_null));
				normalTip.setVisibility(View.VISIBLE);
			} else if (!StringUtils.isEmail(uname)) {
				errorText
						.setText(getString(R.string.msg_login_email_error));
				normalTip.setVisibility(View.VISIBLE);
			} else {
				// The dialog shows the address it will send to; ResetPasswordListener gets that
				// address, and the cancel button uses LoginDismissListener.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("找回密码");
				builder.setMessage("重置密码并发送至E-mail:" + uname + " ?");
				builder.setPositiveButton("确定", new ResetPasswordListener(this, uname));
				builder.setNegativeButton("取消", new LoginDismissListener(this));
				dialog = builder.create();
				dialog.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 3 (QQ) and 4 (Weibo) come from onClick. Nickname and uid are required;
		// type, token and expiry may be null. PartnerLoginTask reads token and expiry from the fields.
		switch (requestCode) {
		case 3:
			// 从QQ授权中返回
			if (RESULT_OK == resultCode && data != null) {
				partnerType = data.getStringExtra("com.pririto.factory.partnerType");
				partnerNickname = data
						.getStringExtra("com.pririto.factory.partnerNickname");
				partnerUid = data.getStringExtra("com.pririto.factory.partnerUid");
				partnerAccessToken = data
						.getStringExtra("com.pririto.factory.partnerAccessToken");
				partnerExpiresIn = data
						.getStringExtra("com.pririto.factory.partnerExpiresIn");
				// A result with RESULT_OK but a missing nickname or uid is handled like a cancel
				// and posts -3. The partner fields have already been overwritten by this result
				// either way.
				if (StringUtils.isEmpty(partnerNickname)
						|| StringUtils.isEmpty(partnerUid)) {
					statusHandler.sendEmptyMessage(-3);
				} else {
					loginPartner(partnerNickname, partnerUid, partnerType);
				}
			} else {
				statusHandler.sendEmptyMessage(-3);
			}
			break;
		case 4:
			// 从新浪授权中返回
			if (RESULT_OK == resultCode && data != null) {
				partnerType = data.getStringExtra("com.pririto.factory.partnerType");
				partnerNickname = data
						.getStringExtra("com.pririto.factory.partnerNickname");
				partnerUid = data.getStringExtra("com.pririto.factory.partnerUid");
				partnerAccessToken = data
						.getStringExtra("com.pririto.factory.partnerAccessToken");
				partnerExpiresIn = data
						.getStringExtra("com.pririto.factory.partnerExpiresIn");
				// Same rule as the QQ branch: no nickname or uid posts -3 instead of starting the
				// partner login.
				if (StringUtils.isEmpty(partnerNickname)
						|| StringUtils.isEmpty(partnerUid)) {
					statusHandler.sendEmptyMessage(-3);
				} else {
					loginPartner(partnerNickname, partnerUid, partnerType);
				}
			} else {
				statusHandler.sendEmptyMessage(-3);
			}
			break;
		}
	}

	/**
	 * The remembered account returned by app.refreshLogin() in onCreate; it may be null.
	 */
	private UserInfo2 currentUser = null;
	/**
	 * Set by ResetPasswordThread while a password reset runs; onForgetPassword reads it to post code 14.
	 */
	boolean busy = false;

	/**
	 * Logs in with the third-party account on a PartnerLoginTask (speciallogin), which reports to
	 * statusHandler.
	 */
	private void loginPartner(final String partnerNickname,
			final String partnerUid, final String partnerType) {
		// -2 is queued before the thread starts, so it is handled before any message the task
		// later posts to statusHandler.
		statusHandler.sendEmptyMessage(-2);
		new Thread(new PartnerLoginTask(this, partnerNickname, partnerUid, partnerType)).start();
	}

	/**
	 * Shows msg_forget_pwd_ok in a dialog. Both buttons have empty listeners, so tapping either
	 * only dismisses the dialog, which AlertDialog does by default.
	 */
	private void showStatusText() {
		String text = getString(R.string.msg_forget_pwd_ok);
		final AlertDialog alertDialog = new AlertDialog.Builder(
			LoginActivity.this)
			.setMessage(text)
			.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			})
			.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			}).create();
		alertDialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		app = (BaseApplication) getApplication();
		// The flag is cleared before initDataCache runs, so only the first activity that sees it
		// rebuilds the cache.
		if (BaseApplication.isRestoring) {
			BaseApplication.isRestoring = false;
			app.initDataCache(this);
		}

		currentUser = app.refreshLogin();
		// When already logged in, it posts 2 and skips initViews, so every view field stays null
		// for this instance.
		if (app.isLoggedIn()) {
			// 登录成功，跳转
			loginHandler.sendEmptyMessage(2);
		} else {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			initViews();
			// Pre-fills the form only for a remembered user marked as checked: getTag goes to the
			// username and also sets rememberMe, and getMobile goes to the password field. Since
			// this runs after initViews, these setText calls pass through the watchers attached
			// there.
			if (currentUser != null && currentUser.isChecked()) {
				if (!StringUtils.isEmpty(currentUser.getTag())) {
					username.setText(currentUser.getTag());
					rememberMe.setChecked(currentUser.isChecked());
				}
				if (!StringUtils.isEmpty(currentUser.getMobile())) {
					password.setText(currentUser.getMobile());
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Ends the whole process, not only this activity; the image cache is cleared first.
	 */
	private void exitApp() {
		if (app != null) {
			app.clearImageCache();
		}
		finish();
		// finish() only schedules closing the activity; killProcess then ends the process, which
		// takes down every activity and thread in it.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Always consumes the back key. From registration it returns to login; otherwise it exits.
	 * When onCreate skipped initViews, registerFrame is null, so back exits straight away.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (registerFrame != null
					&& registerFrame.getVisibility() == View.VISIBLE) {
				titlebarTitle.setText(R.string.title_activity_login);
				registerFrame.setVisibility(View.GONE);
				normalFrame.setVisibility(View.VISIBLE);
				titlebarNext.setVisibility(View.VISIBLE);
				titlebarBack.setVisibility(View.GONE);
			} else {
				exitApp();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checks the login again each time the screen comes back to the front, for example after
		// returning from the QQ or Weibo entry activity.
		if (app.isLoggedIn()) {
			// 登录成功，跳转
			loginHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Sets app.isCreated and passes the login uid as login_user_id, or an empty string when there
	 * is none. finish() removes this screen, so back from MainActivity does not return here.
	 */
	final void goToMain() {
		if (loginSucceeded) {
			app.isCreated = true;
			Intent intent = new Intent(LoginActivity.this,
					MainActivity.class);
			intent.putExtra(
					"login_user_id",
					StringUtils.isEmpty(app.getLoginUid()) ? "" : app.getLoginUid());
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
	}
}
