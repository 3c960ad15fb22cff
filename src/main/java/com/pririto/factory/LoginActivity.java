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
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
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
 * Login and registration screen. The title bar buttons swap the two forms. The view switcher
 * starts on child 0; starting a login calls showNext, and each failure code calls showPrevious.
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
	private Dialog dialog=null;
	InputMethodManager inputMethodManager;

	// 暂时存放第三方登录信息
	private String partnerType;
	private String partnerNickname;
	private String partnerUid;
	String partnerAccessToken;
	String partnerExpiresIn;
	
	/**
	 * Binds every view and listener, and must run before anything reads the view fields. onCreate
	 * skips it when the user is already logged in, so those fields can stay null.
	 */
	private void initViews() {
		// 导航栏
		titlebarBack = (TextView) findViewById(R.id.btn_titlebar_back);
		titlebarNext = (TextView) findViewById(R.id.btn_titlebar_next);
		titlebarTitle = (TextView) findViewById(R.id.tv_titlebar_title);

		titlebarBack.setVisibility(View.GONE);
		titlebarBack.setOnClickListener(this);
		titlebarNext.setVisibility(View.VISIBLE);
		titlebarNext.setOnClickListener(this);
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

		// The watchers only react to later edits, so the button's starting state is set here once.
		if (isLoginInputValid()) {
			loginLayout.setEnabled(true);
		} else {
			loginLayout.setEnabled(false);
		}
		// Type 1 re-checks the login fields and type 3 the register fields; any other value only
		// toggles the clear button.
		bindClearableInput(username, clearUsername, loginLayout, 1);
		bindClearableInput(password, clearPassword, loginLayout, 1);

		registerTip.setVisibility(View.INVISIBLE);
		registerLoading.setVisibility(View.INVISIBLE);

		registerSubmit.setOnClickListener(this);
		registerAgree.setOnClickListener(this);

		// The avatar and password fields use their own watchers below, so only the username and
		// confirm fields update the submit button's enabled state.
		bindClearableInput(registerUsername, registerClearUsername,
				registerSubmit, 3);
		bindClearableInput(registerConfirmPassword,
				registerConfirmClearPassword, registerSubmit, 3);
		registerAvatar.addTextChangedListener(avatarWatcher);
		registerAvatar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!StringUtils.isEmpty(registerAvatar.getText().toString())) {
						registerClearAvatar.setVisibility(View.VISIBLE);
					} else {
						registerClearAvatar.setVisibility(View.INVISIBLE);
					}

				} else {
					registerClearAvatar.setVisibility(View.INVISIBLE);
				}
			}
		});
		registerClearAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registerAvatar.getText().clear();
				registerClearAvatar.setVisibility(View.INVISIBLE);
			}
		});

		registerPassword.addTextChangedListener(passwordWatcher);
		registerPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The show-password button is enabled only while this field has focus and holds
				// text, and the confirm field is still empty.
				if (hasFocus
						&& StringUtils.isEmpty(registerConfirmPassword.getText()
								.toString())
						&& !StringUtils.isEmpty(registerPassword.getText().toString())) {
					registerShowPassword.setEnabled(true);
				} else {
					registerShowPassword.setEnabled(false);
				}
			}
		});
		registerClearPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registerPassword.getText().clear();
				registerClearPassword.setVisibility(View.INVISIBLE);
			}
		});
		registerShowPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Changing the input type can move the caret, so its position is read first and
				// restored afterwards.
				int pos = registerPassword.getSelectionStart();
				// The button's selected state flips on every click and decides which input type is
				// applied next.
				if (registerShowPassword.isSelected()) {
					registerShowPassword.setSelected(false);
					registerPassword
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
									| InputType.TYPE_TEXT_VARIATION_NORMAL);
				} else {
					registerShowPassword.setSelected(true);
					registerPassword
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				registerPassword.setSelection(pos);
			}
		});
		registerConfirmShowPassword
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int pos = registerConfirmPassword.getSelectionStart();
						if (registerConfirmShowPassword.isSelected()) {
							registerConfirmShowPassword.setSelected(false);
							registerConfirmPassword
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
											| InputType.TYPE_TEXT_VARIATION_NORMAL);
						} else {
							registerConfirmShowPassword.setSelected(true);
							registerConfirmPassword
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
						registerConfirmPassword.setSelection(pos);
					}
				});

		// flipper切换器
		viewSwitcher = (ViewSwitcher) findViewById(R.id.login_view_switcher);
		// Child 0 appears without an animation the first time it is shown.
		viewSwitcher.setAnimateFirstView(false);
		viewSwitcher.setDisplayedChild(0);
	}

	/**
	 * Login result codes: 1 success, 2 open the main screen, 11 login rejected, 12 runtime
	 * exception, 13 other exception, 14 open the account page for a linked third-party account.
	 * Codes 11 to 13 call showPrevious and re-enable the register button.
	 */
	final Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 登录成功
				// goToMain does nothing until loginSucceeded is true, so the flag is set before
				// code 2 is posted.
				new Thread() {

					@Override
					public void run() {
						loginSucceeded = true;
						loginHandler.sendEmptyMessage(2);
					}
				}.start();
				break;
			case 2:// 登录成功，跳转
				goToMain();
				break;
			case 11:// 登录失败
				errorText
						.setText(getString(R.string.msg_login_failed_default));
				normalTip.setVisibility(View.VISIBLE);
				viewSwitcher.setInAnimation(LoginActivity.this,
						R.anim.push_left_in);
				viewSwitcher.setOutAnimation(LoginActivity.this,
						R.anim.push_right_out);
				viewSwitcher.showPrevious();
				titlebarNext.setEnabled(true);
				break;
			case 12: // 登录返回数据异常
				viewSwitcher.setInAnimation(LoginActivity.this,
						R.anim.push_left_in);
				viewSwitcher.setOutAnimation(LoginActivity.this,
						R.anim.push_right_out);
				viewSwitcher.showPrevious();
				titlebarNext.setEnabled(true);
				errorText
						.setText(getString(R.string.msg_error_login_response_exception));
				normalTip.setVisibility(View.VISIBLE);
				break;
			case 13:// 登录返回数据中错误码异常
				normalTip.setVisibility(View.VISIBLE);
				viewSwitcher.setInAnimation(LoginActivity.this,
						R.anim.push_left_in);
				viewSwitcher.setOutAnimation(LoginActivity.this,
						R.anim.push_right_out);
				viewSwitcher.showPrevious();
				titlebarNext.setEnabled(true);
				break;
			case 14: // 第三方账号找回密码，打开网页
				Intent intentForgetPassword = new Intent();
				intentForgetPassword.setAction("android.intent.action.VIEW");
				intentForgetPassword.setData(Uri
						.parse("http://www.account-center.example"));
				try {
					startActivity(intentForgetPassword);
				} catch (Exception e) {
					Toast.makeText(LoginActivity.this,
							R.string.msg_open_failed, Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}
				break;
			}
		}

	};

	/**
	 * Reports only the first empty field, username before password. On a filled form it switches
	 * to the loading child and disables the register button; a failure code re-enables it.
	 */
	final void login(View v) {
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
		String uname = username.getText().toString();
		String pwd = password.getText().toString();
		boolean audo = rememberMe.isChecked();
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
			loginRemote(uname, pwd, audo);
		}
	}

	/**
	 * Wires a field to its clear button and, depending on type, to the enabled state of next. This
	 * replaces any focus listener the field already had.
	 */
	private void bindClearableInput(final EditText editText,
			final View clearView, final View next, final int type) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// While typing, the clear button follows the text only; focus is handled in the
				// focus listener below.
				if (!StringUtils.isEmpty(editText.getText().toString())) {
					clearView.setVisibility(View.VISIBLE);
				} else {
					clearView.setVisibility(View.INVISIBLE);
				}
				if (type == 1) {
					if (isLoginInputValid()) {
						next.setEnabled(true);
					} else {
						next.setEnabled(false);
					}
				} else if (type == 3) {
					if (isRegisterInputValid()) {
						next.setEnabled(true);
					} else {
						next.setEnabled(false);
					}
				}
			}
		});

		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && !StringUtils.isEmpty(editText.getText().toString())) {
					clearView.setVisibility(View.VISIBLE);
				} else {
					clearView.setVisibility(View.INVISIBLE);
				}
			}
		});
		clearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.getText().clear();
			}
		});
	}

	boolean loginSucceeded = false;

	/**
	 * Runs the login on a new thread and reports through loginHandler. When partner data is
	 * present, a failed savePartnerInfo turns a successful login into code 11.
	 */
	private void loginRemote(final String username, final String password,
			final boolean rememberMe) {
		new Thread() {
			@Override
			public void run() {
		    	// RuntimeException is caught before Exception because it is a subclass; the two
		    	// map to codes 12 and 13.
		    	try {
    				boolean loginSuccess = app.login(username
    						, password
    						, rememberMe);
    				if(loginSuccess && !StringUtils.isEmpty(partnerType))
    				{
    					app.userInfo.setPartnerType(partnerType);
    					app.userInfo.setUserNickname(partnerNickname);
    					app.userInfo.setUid(partnerUid);
    					app.userInfo.setAccessToken(partnerAccessToken);
    					app.userInfo.setExpiresIn(partnerExpiresIn);
    					if(!BaseApplication.getCacheService()
    							.savePartnerInfo(app.userInfo))
    					{
    						loginSuccess = false;
    					}
    				}
					if (loginSuccess) {
						loginHandler.sendEmptyMessage(1);
					} else {
						loginHandler.sendEmptyMessage(11);
					}
				} catch (RuntimeException e) {
					loginHandler.sendEmptyMessage(12);
				} catch (Exception e) {
					loginHandler.sendEmptyMessage(13);
				}
			}
		}.start();
	}

		
	/**
	 * 注册
	 */
	private void registerRemote(final String avatar, final String email,
			final String password, final boolean agreePrivilegePolicy) {
		// Created on the calling UI thread, so these cases run there. Only the worker below posts
		// to it.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case Support.REGISTER_SUCCEEDED:// 注册成功
						errorText.setText(getString(R.string.register_tip1));
						normalTip.setVisibility(View.VISIBLE);
						viewSwitcher.setInAnimation(LoginActivity.this,
								R.anim.push_left_in);
						viewSwitcher.setOutAnimation(LoginActivity.this,
								R.anim.push_right_out);
						String uname;
						String pwd;
						// The worker posts empty messages, so obj is null here. Both login fields
						// are then set to empty strings, and the automatic login uses the email
						// and password passed in.
						if (msg == null || msg.obj == null) {
							uname = "";
							pwd = "";
						} else {
							// With limit 3, the third part keeps any further commas: "a,b,p,w"
							// gives uname "a" and pwd "p,w". Fewer than three parts would throw.
							String[] regInfo = ((String) msg.obj).split(",", 3);
							uname = regInfo[0];
							pwd = regInfo[2];
						}
						username.setText(uname);
						// The parameter password shadows the field, so the field is reached
						// through LoginActivity.this.
						LoginActivity.this.password.setText(pwd);
						viewSwitcher.showPrevious();
						titlebarNext.setEnabled(true);
						// 注册成功后，执行自动登录操作
						if (StringUtils.isEmpty(uname)) {
							loginRemote(email, password, false);
						} else {
							loginRemote(uname, pwd, false);
						}
						break;
					case Support.USER_NAME_EXIST:// E-mail 存在
						registerErrorText
								.setText(R.string.msg_email_exist);
						registerTip.setVisibility(View.VISIBLE);
						registerLoading.setVisibility(View.INVISIBLE);
				break;
					case Support.REGISTER_FAILED:// 注册失败
						registerErrorText.setText(R.string.msg_register_failed);
						registerTip.setVisibility(View.VISIBLE);
						registerLoading.setVisibility(View.INVISIBLE);
				break;
			}
			}
		};
		// Result values other than these three post nothing, which leaves the loading indicator
		// visible.
		new Thread() {
			@Override
			public void run() {
				switch (Support.userRegister(avatar, email, password)) {
				case Support.REGISTER_SUCCEEDED:
					handler.sendEmptyMessage(Support.REGISTER_SUCCEEDED);
					break;
				case Support.USER_NAME_EXIST:
					handler.sendEmptyMessage(Support.USER_NAME_EXIST);
					break;
				case Support.REGISTER_FAILED:
					handler.sendEmptyMessage(Support.REGISTER_FAILED);
					break;
				}
			}
		}.start();
			}

	/**
	 * Third-party login status: 1 shows the status dialog; -2 and -3 show a message in the login
	 * tip.
	 */
	final Handler statusHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showStatusText();
				break;
			case -2:
				errorText.setText(R.string.msg_long_time_start);
				normalTip.setVisibility(View.VISIBLE);
				break;
			case -3:
				errorText.setText(R.string.msg_oauth_error);
				normalTip.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			login(loginLayout);
			break;
		case R.id.forget_password:
			onForgetPassword();
			break;
			case R.id.otherlogin_sina:
				try {
					Intent intent = new Intent(this,
							WeiboEntryActivity.class);
					intent.setAction("com.pririto.factory.LOGIN_WEIBO_OAUTH");
					// Request code 4 must match the Weibo case in onActivityResult; 3 below is the
					// QQ case.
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
		// startActivity throws when no app handles the VIEW intent; the catch turns that into a
		// toast.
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
		// Same rule as the back key in onKeyDown: the register form goes back to login, otherwise
		// the process ends.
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
		// Checks run in this order and only the first failure is shown. Lengths are checked after
		// emptiness and email format; avatar "ab" and password "123456" are the shortest accepted.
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
	 * Same emptiness test that login() applies; here it only drives the button's enabled state.
	 */
	final boolean isLoginInputValid() {
		String uname = username.getText().toString();
		String pwd = password.getText().toString();
		return !(StringUtils.isEmpty(uname) || StringUtils.isEmpty(pwd));
	}

	/**
	 * Drives only the submit button's enabled state; register() applies the stricter checks.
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
	 * Runs in onTextChanged, when the field already holds the new text.
	 */
	private TextWatcher passwordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (StringUtils.isEmpty(registerPassword.getText().toString())) {
				registerClearPassword.setVisibility(View.INVISIBLE);
				registerShowPassword.setEnabled(false);
			} else {
				registerClearPassword.setVisibility(View.VISIBLE);
				if (StringUtils.isEmpty(registerConfirmPassword.getText().toString())) {
					registerShowPassword.setEnabled(false);
				} else {
					registerShowPassword.setEnabled(true);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	TextWatcher avatarWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (StringUtils.isEmpty(registerAvatar.getText().toString())) {
				registerClearAvatar.setVisibility(View.INVISIBLE);
			} else {
				registerClearAvatar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 忘记密码
	 */
	private void onForgetPassword() {
		// A linked third-party account opens a web page through code 14. Otherwise the username
		// must be a well-formed email before the dialog appears, and both dialog buttons only
		// dismiss it.
		if (partnerLinked) {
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
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("找回密码");
				builder.setMessage("重置密码并发送至E-mail:" + uname + " ?");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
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
		// type, token and expiry may be null. The values stay in the fields so a later loginRemote
		// can attach them.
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

	private UserInfo2 currentUser = null;
	/**
	 * Set by loginPartner from the partner lookup; onForgetPassword reads it to choose the web
	 * page path.
	 */
	boolean partnerLinked = false;

	/**
	 * Looks up the account tied to the third-party uid on a new thread. A linked, synchronized
	 * account with a token and a positive user id becomes app.userInfo and goes straight to login
	 * code 1. A linked but incomplete account shows the status dialog; otherwise -3 is posted.
	 */
	private void loginPartner(final String partnerNickname,
			final String partnerUid, final String partnerType) {
		statusHandler.sendEmptyMessage(-2);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 执行解析
					UserInfo2 partnerInfo = Support.getPartnerInfo(
							partnerNickname, partnerUid, partnerType);
					// The assignment stores the lookup result in partnerLinked and tests it in one
					// step.
					if (partnerLinked = UserInfo2.isLogin(partnerInfo)) {
						if(partnerInfo.isSynchronized() && partnerInfo.getAccessToken()!=null && partnerInfo.getUserId()>0){
							app.userInfo = partnerInfo;
							loginHandler.sendEmptyMessage(1);
							return;
						}
						statusHandler.sendEmptyMessage(1);
					} else {
						statusHandler.sendEmptyMessage(-3);
					}
				} catch (RuntimeException e) {
					loginHandler.sendEmptyMessage(12);
					return;
				} catch (Exception e) {
					loginHandler.sendEmptyMessage(13);
					return;
				}
			}

		}).start();
	}

	/**
	 * Both buttons only dismiss the dialog.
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
		if (BaseApplication.isRestoring) {
			BaseApplication.isRestoring = false;
			app.initDataCache(this);
		}

		currentUser = app.refreshLogin();
		// When already logged in, the views are never set up; the view fields and
		// inputMethodManager stay null on this path.
		if (app.isLoggedIn()) {
			// 登录成功，跳转
			loginHandler.sendEmptyMessage(2);
		} else {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			initViews();
			// Fields are pre-filled only when the saved user has isChecked set. The username comes
			// from getTag and the password field from getMobile.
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
	 * Ends the whole process, not only this activity; cleanUp runs first.
	 */
	private void exitApp() {
		if (app != null) {
			app.cleanUp();
		}
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// registerFrame is null when onCreate took the logged-in path and skipped initViews;
			// that case exits.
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
		// Re-checked every time the screen returns, for example after a third-party authorization
		// activity.
		if (app.isLoggedIn()) {
			// 登录成功，跳转
			loginHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Opens the main screen only after a login has set loginSucceeded. The user id extra is an
	 * empty string rather than null.
	 */
	final void goToMain() {
		if (loginSucceeded) {
			app.isCreated = true;
			Intent intent = new Intent(LoginActivity.this,
					MainActivity.class);
			intent.putExtra(
					"login_user_id",
					StringUtils.isEmpty(app.getLoginUserId()) ? "" : app.getLoginUserId());
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
	}
}
