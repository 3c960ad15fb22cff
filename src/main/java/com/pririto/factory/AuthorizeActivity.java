/*
 * Login and registration screen that a caller starts with an integer request type, and that
 * answers with the signed-in user's id, display name and face value as result extras. onCreate
 * reads the request type and the application's login state to decide whether to answer at once or
 * to build the screen; initViews then wires the login frame, the register frame and the
 * partner-login icons to onClick and to helper listener classes that each receive this activity.
 * Login, registration and partner login check their input on the UI thread and then start a
 * background thread. Partner login first goes through another activity, whose answer arrives in
 * onActivityResult before requestPartnerLogin runs.
 */
package com.pririto.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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

import com.pririto.util.StringUtils;
import com.pririto.util.UserInfo2;

/**
 * 授权登陆
 */
public class AuthorizeActivity extends Activity implements View.OnClickListener {
	/**
	 * Set in onCreate from getApplication(); it supplies refreshLogin, isLoggedIn and the network
	 * check used before any view exists.
	 */
	BaseApplication app = null;
	/**
	 * The partner fields are filled in onActivityResult from the partner activity's result extras;
	 * only type, nickname and uid are passed on to requestPartnerLogin, while token and expiry are
	 * just stored.
	 */
	String partnerType;
	String partnerNickname;
    String partnerUid;
    String partnerAccessToken;
    String partnerExpiresIn;

	/****************** 注册  **********************/
	View normalFrame;
	/**
	 * normalFrame holds the login form and registerFrame the sign-up form; the title bar buttons
	 * and the back key swap which one is visible.
	 */
	View registerFrame;
	
	/** 用户名输入框  */
	private EditText registerUsername;
	/** 密码输入框  */
	EditText registerPassword;
	/** 密码确认输入框  */
	EditText registerConfirmPassword;
	/** 提示消息 */
	TextView registerErrorText;
	/** 昵称输入 */
	EditText registerAvatar;
	/** 状态提示区 */
	View registerTip;
	/**
	 * Shown by register() once every check has passed, while the registration request runs.
	 */
	View registerLoading;
	/** 同意使用服务条款 */
	private View registerAgree;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		
		// Stays 0 when there is no intent or no such extra, and 0 makes the activity finish at
		// once without setting a result.
		int request_type = 0;
 		Intent intent = this.getIntent();
 		if(null!=intent){
 			request_type = intent.getIntExtra("com.pririto.factory.factory_request_type",0);
 		}
 		
 		if(request_type==0){
 			finish();
 			return;
 		}
 		
		app = (BaseApplication)getApplication();

		// Refreshed before any branch, so the answer intents and the remembered-login prefill
		// below all read the same user snapshot.
		currentUser = app.refreshLogin();
		
		// Type 2 is a query only: a logged-in user is returned with RESULT_OK, otherwise the
		// activity finishes without calling setResult, so the caller gets the default cancelled
		// result.
		if(request_type==2){
 			if (app.isLoggedIn()&&null!=currentUser) {
 				Intent i=new Intent();
 				i.putExtra("com.pririto.factory.factory_user_id", StringUtils.isBlank(currentUser.getId())?"":currentUser.getId());
 				// The display name falls back from nickname to tag to an empty string; a blank
 				// nickname with tag "amy" sends "amy", and both blank send "".
 				i.putExtra("com.pririto.factory.factory_user_avatar", StringUtils.isBlank(currentUser.getNiname())?(StringUtils.isBlank(currentUser.getTag())?"":currentUser.getTag()):
					currentUser.getNiname());
				i.putExtra("com.pririto.factory.factory_user_face", StringUtils.isBlank(currentUser.getFace())?"":currentUser.getFace());
				AuthorizeActivity.this.setResult(Activity.RESULT_OK, i);
 			 
 			}
 			
			finish();
			return;
		}
		
		// Only type 1 gets past this point; any other nonzero value ends the activity without a
		// result.
		if(request_type!=1){
			finish();
			return;
		}
		
		// Type 1 with an existing login answers the same way as type 2 and never shows the screen.
		if (app.isLoggedIn()) {
 			Intent i=new Intent();
			i.putExtra("com.pririto.factory.factory_user_id", StringUtils.isBlank(currentUser.getId())?"":currentUser.getId());
			i.putExtra("com.pririto.factory.factory_user_avatar", StringUtils.isBlank(currentUser.getNiname())?(StringUtils.isBlank(currentUser.getTag())?"":currentUser.getTag()):
				currentUser.getNiname());
			i.putExtra("com.pririto.factory.factory_user_face", StringUtils.isBlank(currentUser.getFace())?"":currentUser.getFace());
			 
			AuthorizeActivity.this.setResult(Activity.RESULT_OK, i);
 			finish();
			return;
		}
    	
        
		// The layout has to be set before initViews, because every findViewById call there reads
		// from it.
		setContentView(R.layout.activity_authorize);
		

		initViews();

		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// For a remembered user the login fields are prefilled; these setText calls come after
		// initViews attached the field watchers, so those watchers also receive the prefilled
		// text.
		if (currentUser!=null&&currentUser.isChecked() ) {
 			if(!StringUtils.isBlank(currentUser.getTag())){
	        	usernameInput.setText(currentUser.getTag());
	        	rememberMeCheckBox.setChecked(currentUser.isChecked());
 			}
 			
 			if (!StringUtils.isBlank(currentUser.getMobile())) {
 				
 				// The password box is filled from the stored user's getMobile() value.
 				passwordInput.setText(currentUser.getMobile());
			}
 			
 			
 			// With no network and a remembered user, the cached user is returned with RESULT_OK
 			// and the activity finishes instead of waiting for a login.
 			if (!BaseApplication.isNetworkAvailable()) {
	        	Intent i=new Intent();
				i.putExtra("com.pririto.factory.factory_user_id", StringUtils.isBlank(currentUser.getId())?"":currentUser.getId());
				i.putExtra("com.pririto.factory.factory_user_avatar", StringUtils.isBlank(currentUser.getNiname())?(StringUtils.isBlank(currentUser.getTag())?"":currentUser.getTag()):
					currentUser.getNiname());
				i.putExtra("com.pririto.factory.factory_user_face", StringUtils.isBlank(currentUser.getFace())?"":currentUser.getFace());
				AuthorizeActivity.this.setResult(Activity.RESULT_OK, i);
				finish();
				
 			}
 			
		}
		
				
       
	}

	/**
	 * Looks up every view of both frames, hides the status areas, attaches listeners and selects
	 * the first switcher child; onCreate calls it once, right after setContentView.
	 */
	private void initViews() {
		titlebarBack = (TextView) findViewById(R.id.btn_titlebar_back);
		titlebarNext = (TextView) findViewById(R.id.btn_titlebar_next);
        titlebarTitle = (TextView) findViewById(R.id.tv_titlebar_title);
        
        titlebarBack.setVisibility(View.VISIBLE);
        titlebarBack.setOnClickListener(this);
        
        titlebarNext.setVisibility(View.VISIBLE);
        titlebarNext.setOnClickListener(this);
        // The right title bar button is the way into the register frame; onClick handles it under
        // btn_titlebar_next.
        titlebarNext.setText(R.string.login_dialog_register);
        titlebarTitle.setText(R.string.title_activity_login);
        
         
        normalFrame = findViewById(R.id.normal_frame);
        
        normalTip = (LinearLayout) findViewById(R.id.normal_tip);
        
        errorText = (TextView) findViewById(R.id.error_text);
        
        usernameInput = (EditText) findViewById(R.id.username);
        
        clearUsernameButton = (Button) findViewById(R.id.clear_username);
        
        passwordInput = (EditText) findViewById(R.id.password);
        
        clearPasswordButton = (Button) findViewById(R.id.clear_password);
        
        rememberMeCheckBox = (CheckBox) findViewById(R.id.login_checkbox_rememberMe);

        loginLayout = (RelativeLayout) findViewById(R.id.login);
        loadingImage = (ImageView) findViewById(R.id.loading);
        forgetPasswordButton = (Button) findViewById(R.id.forget_password);
        
        sinaLoginImage = (ImageView) findViewById(R.id.otherlogin_sina);
        qqLoginImage = (ImageView) findViewById(R.id.otherlogin_qq);
     
        registerFrame = findViewById(R.id.register_frame);
        
        registerTip = findViewById(R.id.register_tip);
        registerErrorText=(TextView)findViewById(R.id.register_error_text);
        
        registerAvatar = (EditText)findViewById(R.id.register_avatar);
        registerClearAvatar = findViewById(R.id.register_clear_avatar);
        
		registerUsername = (EditText)findViewById(R.id.register_username);
		registerClearUsername = findViewById(R.id.register_clear_username);

		registerPassword = (EditText)findViewById(R.id.register_password);
		registerClearPassword = findViewById(R.id.register_clear_password);
		registerShowPassword= (Button)findViewById(R.id.register_show_password);
		
		registerConfirmPassword = (EditText)findViewById(R.id.register_confirm_password);
		registerConfirmClearPassword = findViewById(R.id.register_confirm_clear_password);
		registerConfirmShowPassword= (Button)findViewById(R.id.register_confirm_show_password);
				
		registerButton = findViewById(R.id.register_register);
		
		registerLoading = findViewById(R.id.register_loading);
		
		registerAgree= findViewById(R.id.register_agree);
        
		// The error tip and the loading image start hidden; login() shows whichever applies.
		normalTip.setVisibility(View.INVISIBLE);
 		loadingImage.setVisibility(View.INVISIBLE);
        
        loginLayout.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);
        sinaLoginImage.setOnClickListener(this);
        qqLoginImage.setOnClickListener(this);
        
        // The login button starts enabled only when both fields already hold non-blank text, which
        // is the same test isLoginInputValid applies.
        if (isLoginInputValid()) {
        	loginLayout.setEnabled(true);
		}
        else {
			loginLayout.setEnabled(false);
		}
        
        // 登录输入框
        bindClearableField(usernameInput, clearUsernameButton, loginLayout, 1);
        // Both login fields use state code 1 and control loginLayout; the register fields below
        // use state code 3 and control registerButton.
        bindClearableField(passwordInput, clearPasswordButton, loginLayout, 1);
        
        registerTip.setVisibility(View.INVISIBLE);
        registerLoading.setVisibility(View.INVISIBLE);
        
        registerButton.setOnClickListener(this);
        registerAgree.setOnClickListener(this);

        // 注册输入框
        bindClearableField(registerUsername, registerClearUsername, registerButton, 3);
        // Only the register username and confirm-password fields go through bindClearableField;
        // the nickname and password fields get their own watcher and listener classes below.
        bindClearableField(registerConfirmPassword, registerConfirmClearPassword, registerButton, 3);

        registerAvatar.addTextChangedListener(registerAvatarWatcher);
        registerAvatar.setOnFocusChangeListener(new AvatarFocusListener(this));
        registerClearAvatar.setOnClickListener(new AvatarClearListener(this));
        
        registerPassword.addTextChangedListener(registerPasswordWatcher);
        registerPassword.setOnFocusChangeListener(new PasswordFocusListener(this));
        registerClearPassword.setOnClickListener(new PasswordClearListener(this));
        registerShowPassword.setOnClickListener(new PasswordVisibilityListener(this));

        // The confirm field's show button has its own toggle listener, separate from the one for
        // the main password.
        registerConfirmShowPassword.setOnClickListener(new ConfirmPasswordToggleListener(this));
        
        loginViewSwitcher = (ViewSwitcher) findViewById(R.id.login_view_switcher);
 		// Starts on child 0, the login form, with no animation; login() later moves on with
 		// showNext.
 		loginViewSwitcher.setAnimateFirstView(false);
 		loginViewSwitcher.setDisplayedChild(0);
	}
	
	UserInfo2 currentUser=null;
	/**
	 * Receives message 14 from showResetPasswordDialog when a reset is asked for while busy is
	 * true.
	 */
	final Handler resetHandler=new AuthorizeHandler(this);
	ViewSwitcher loginViewSwitcher;
	private Dialog dialog;
	View registerClearAvatar;

	EditText usernameInput;

	private Button clearUsernameButton;

	EditText passwordInput;
	View registerClearPassword;

	Button registerShowPassword;

	private View registerConfirmClearPassword;

	Button registerConfirmShowPassword;

	View registerButton;

    private Button clearPasswordButton;
    CheckBox rememberMeCheckBox;
    RelativeLayout loginLayout;
    ImageView loadingImage;
    private Button forgetPasswordButton;
    private ImageView sinaLoginImage;
    private ImageView qqLoginImage;
    private View registerClearUsername;
    
    TextView errorText;

    LinearLayout normalTip;
		
     TextView titlebarNext;

     TextView titlebarTitle;

     private TextView titlebarBack;
     
     /**
      * Both watchers are built when the activity object is constructed, ahead of onCreate, and
      * attached to their fields in initViews.
      */
     private TextWatcher registerPasswordWatcher =new PasswordTextWatcher(this);

     TextWatcher registerAvatarWatcher=new LengthLimitTextWatcher(this);
     	
	/**
	 * Gets -2 when a partner login starts and -3 on each partner-login failure path in this class.
	 */
	final Handler loginHandler=new AuthorizeLoginResultHandler(this);

    /**
     * Gives one input field a text watcher, a focus listener and a clear button; the watcher also
     * gets the button it controls and the state code, so each edit can update that button.
     */
    private void bindClearableField(EditText inputField, View clearButton, View loginButton, int loginState) {
    	
        inputField.addTextChangedListener(new  AuthorizeFieldWatcher(this, inputField, clearButton, loginState, loginButton));

        // 设定焦点改变动作
        inputField.setOnFocusChangeListener(new AuthorizeFocusListener(this,inputField, clearButton));

        // 设定清除按钮事件
        clearButton.setOnClickListener(new ClearTextListener(this, inputField));
    }
    

	/**
	 * One dispatcher for every view that registered this activity as its click listener; ids not
	 * listed fall through to default and do nothing.
	 */
	public void onClick(View v) {
		 switch (v.getId()) {
	        case R.id.login:
	        	login(loginLayout);
	        	break;
	        	
	        case R.id.forget_password:
	        	showResetPasswordDialog();
	        	break;
	        	
	        case R.id.otherlogin_sina:
 	        	try {
	    			Intent i = new Intent(AuthorizeActivity.this,com.pririto.factory.wxapi.WeiboEntryActivity.class);
					i.setAction("com.pririto.factory.LOGIN_WEIBO_OAUTH");
					// Request code 4 is the one onActivityResult matches for this partner.
					this.startActivityForResult(i, 4);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					
		        	// -2 goes out right after launching, before any result comes back.
		        	loginHandler.sendEmptyMessage(-2);

				} catch (Exception e) {
 					e.printStackTrace();
 					// A failure to launch reports -3, the same message a failed or empty partner
 					// result produces.
 					loginHandler.sendEmptyMessage(-3);
				}
	        	break;
	        
	        case R.id.otherlogin_qq:
	        	try {
	    			Intent i = new Intent(AuthorizeActivity.this,com.pririto.factory.wxapi.QQEntryActivity.class);
					i.setAction("com.pririto.factory.LOGIN_QQ_OAUTH");
					// Request code 3 is the one onActivityResult matches for this partner.
					this.startActivityForResult(i, 3);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					
		        	loginHandler.sendEmptyMessage(-2);

				} catch (Exception e) {
 					e.printStackTrace();
 					loginHandler.sendEmptyMessage(-3);
				}
 	        	break;
	        
	        case R.id.register_register:
	        	register(v);
	        	break;
	        
	        case R.id.register_agree:
	        	 // The agreement link opens through ACTION_VIEW; if starting the activity throws,
	        	 // the exception is caught and a toast is shown instead.
	        	 try {
	                 Intent intent = new Intent();        
	                 intent.setAction("android.intent.action.VIEW");
	                 Uri content_url = Uri.parse("http://www.appmaker.example");   
	                 intent.setData(content_url);  
	                 startActivity(intent);
	        	 }catch (Exception e) {
					 e.printStackTrace();
					 Toast.makeText(this, "打开链接出错!", Toast.LENGTH_SHORT).show();;
				 }
	        	break;
	        
	        case R.id.btn_titlebar_back:
	        	// Mirrors the hardware back key in onKeyDown: from the register frame it returns
	        	// to the login frame, otherwise it finishes with the reverse slide.
	        	if (registerFrame.getVisibility() == View.VISIBLE) {
		        	titlebarTitle.setText(R.string.title_activity_login);
		        	registerFrame.setVisibility(View.GONE);
		        	normalFrame.setVisibility(View.VISIBLE);
		        	titlebarNext.setVisibility(View.VISIBLE);
				}
				else {
			       	finish();
			        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}
	        	break;
	        
	        case R.id.btn_titlebar_next:
	        	// Hides the register button's way back in by making the next button invisible
	        	// until back restores it.
	        	titlebarTitle.setText(R.string.title_activity_register);
	        	normalFrame.setVisibility(View.GONE);
	        	registerFrame.setVisibility(View.VISIBLE);
	        	titlebarBack.setVisibility(View.VISIBLE);
	        	titlebarNext.setVisibility(View.INVISIBLE);
	        	break;
			default:
				break;
		}
	}

	/**
	 * Hides the keyboard, checks that username and password are non-blank, then swaps to the
	 * loading child and starts requestLogin; a failed check only shows its message in normalTip.
	 */
	final void login(View v) {
		if (inputMethodManager!=null) {
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
		}
		
		// The username field holds the e-mail address sent to the login request.
		final String email = usernameInput.getText().toString();
		String password = passwordInput.getText().toString();
		final boolean checked = rememberMeCheckBox.isChecked();
		
		if (StringUtils.isBlank(email)) {
			errorText.setText(getString(R.string.msg_login_email_null));
			normalTip.setVisibility(View.VISIBLE);
		}
		else if (StringUtils.isBlank(password)) {
			errorText.setText(getString(R.string.msg_login_pwd_null));
			normalTip.setVisibility(View.VISIBLE);
		}
		else {
			normalTip.setVisibility(View.INVISIBLE);
			
			loadingImage.setVisibility(View.VISIBLE);
			// Slides to the next switcher child and disables the register button so the user
			// cannot change frames while the request runs.
			loginViewSwitcher.setInAnimation(AuthorizeActivity.this, R.anim.push_right_in);
			loginViewSwitcher.setOutAnimation(AuthorizeActivity.this, R.anim.push_left_out);
	 		loginViewSwitcher.showNext();
	 		titlebarNext.setEnabled(false);
	 		
	 		
			requestLogin(email, password, checked);
		}
	}

	
	/**
	 * Sends -2 to loginHandler first, then runs the partner login on a new thread.
	 */
	void requestPartnerLogin(final String nickname, final String uid, final String type) {
		loginHandler.sendEmptyMessage(-2);
	    
		new Thread(new AuthorizePartnerLoginTask(this, nickname, uid, type)).start();
		
	}
	
	private void requestRegister(final String nickname, final String email, final String pwd,boolean updatepwd) {
 
 		// The register thread gets the nickname, e-mail and password and reports to this handler,
 		// which itself holds the e-mail and password.
 		AuthorizeRegisterHandler rhandler =new AuthorizeRegisterHandler(this, email, pwd);
		new AuthorizeRegisterThread(this,nickname, email, pwd,rhandler).start();
	 
 
		
	}

	void requestLogin(final String email, final String password, final boolean checked) {
		
		// The login runs on its own thread so the UI thread is not blocked by the request.
		new AuthorizeThread(this, email, password, checked).start();
	}

	/**
	 * Runs the checks in a fixed order and shows only the first failure; for example a nickname
	 * "a" with a valid e-mail and password "secret1" stops at the too-short nickname, and nickname
	 * "ab" with password "12345" stops at the too-short password.
	 */
	private void register(View v) {
		
		if (inputMethodManager!=null) {
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
		}
		
		final String avatar = registerAvatar.getText().toString();
		final String email = registerUsername.getText().toString();
		final String pwd = registerPassword.getText().toString();
		String confirmPWD = registerConfirmPassword.getText().toString();
		
		if (StringUtils.isBlank(avatar)) {
			registerErrorText.setText(getString(R.string.register_err_avatar_null));
			registerTip.setVisibility(View.VISIBLE);
		}
		else if (StringUtils.isBlank(email)) {
			registerErrorText.setText(getString(R.string.msg_login_email_null));
			registerTip.setVisibility(View.VISIBLE);
		}
		else if (!StringUtils.isEmail(email)) {
			registerErrorText.setText(getString(R.string.msg_login_email_error));
			registerTip.setVisibility(View.VISIBLE);
		}
		else if (StringUtils.isBlank(pwd)) {
			registerErrorText.setText(getString(R.string.msg_login_pwd_null));
			registerTip.setVisibility(View.VISIBLE);
		}
		else if (avatar.length() <2) {
			registerErrorText.setText(getString(R.string.register_err_avatar_tooshort));
			registerTip.setVisibility(View.VISIBLE);
		} 
		else if (pwd.length() <6) {
			registerErrorText.setText(getString(R.string.register_err_password_tooshort));
			registerTip.setVisibility(View.VISIBLE);
		} 
		else if (!confirmPWD.equals(pwd)) {
			registerErrorText.setText(getString(R.string.register_err_conform_fail));
			registerTip.setVisibility(View.VISIBLE);
		}
		else {
			registerTip.setVisibility(View.INVISIBLE);
 			registerLoading.setVisibility(View.VISIBLE);
 			requestRegister(avatar, email, pwd,false);
		}
	}
	
	
	/**
	 * True only when both login fields hold non-blank text.
	 */
	final boolean isLoginInputValid() {
		String email = usernameInput.getText().toString();
		String password = passwordInput.getText().toString();
		return (!StringUtils.isBlank(email)&& !StringUtils.isBlank(password));
	}
	
	/**
	 * True only when all four register fields are non-blank; lengths, e-mail format and the
	 * password match are checked only in register().
	 */
	final boolean isRegisterInputValid() {
		final String avatar = registerAvatar.getText().toString();
		final String email = registerUsername.getText().toString();
		final String pwd = registerPassword.getText().toString();
		String confirmPWD = registerConfirmPassword.getText().toString();
		 
		return !(StringUtils.isBlank(avatar) || StringUtils.isBlank(email) || StringUtils.isBlank(pwd) || StringUtils.isBlank(confirmPWD));
	}
	
	/**
	 * Asks for confirmation before a password reset for the address in the username field; it
	 * refuses while busy and requires a well-formed e-mail first.
	 */
	private void showResetPasswordDialog() {
		if (busy) {
			resetHandler.sendEmptyMessage(14);
			return;
		}
		
		final String email = usernameInput.getText().toString();
		
		// An empty name stops here; anything else must still pass isEmail before the dialog is
		// built.
		if (StringUtils.isEmpty(email)) {
			errorText.setText(getString(R.string.msg_login_email_null));
			normalTip.setVisibility(View.VISIBLE);
			return;
		}
		else if (!StringUtils.isEmail(email)) {
			errorText.setText(getString(R.string.msg_login_email_error));
			normalTip.setVisibility(View.VISIBLE);
			return;
		}
		
		// 询问是否重置密码并发送邮件
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("找回密码");
		builder.setMessage("重置密码并发送至E-mail:"+email+" ?");
		
		// The positive button hands the e-mail to the reset listener; the negative button goes to
		// DismissListener.
		builder.setPositiveButton("确定", new AuthorizeResetPasswordListener(this,email));
		builder.setNegativeButton("取消", new DismissListener(this));
		// The built dialog is kept in the dialog field as well as shown.
		dialog = builder.create();
		dialog.show();
	}

	
	/**
	 * Read by showResetPasswordDialog to refuse a second reset request.
	 */
	boolean busy=false;
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Consumes the back key: from the register frame it returns to the login frame, otherwise it
	 * finishes with the reverse slide; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// The null check covers the case where onCreate finished before setContentView and
			// initViews, leaving the frames unset.
			if (registerFrame!=null&&registerFrame.getVisibility() == View.VISIBLE) {
	        	titlebarTitle.setText(R.string.title_activity_login);
	        	registerFrame.setVisibility(View.GONE);
	        	normalFrame.setVisibility(View.VISIBLE);
	        	titlebarNext.setVisibility(View.VISIBLE);
			}
			else {
		    	finish();
		        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
	        
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}
    InputMethodManager inputMethodManager;
 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 
 
		// Request codes 3 and 4 are the ones the partner icons use in onClick; both read the same
		// five extras.
		switch(requestCode) {
		
			case 3: {
				if (Activity.RESULT_OK==resultCode && null != data) {
 					partnerType = data.getStringExtra("com.pririto.factory.partnerType");
					partnerNickname = data.getStringExtra("com.pririto.factory.partnerNickname");
					partnerUid = data.getStringExtra("com.pririto.factory.partnerUid");
					partnerAccessToken = data.getStringExtra("com.pririto.factory.partnerAccessToken");
					partnerExpiresIn = data.getStringExtra("com.pririto.factory.partnerExpiresIn");
					
					// Nickname and uid must both be non-empty to continue; a non-OK result, a null
					// intent or a missing value all send -3.
					if (!StringUtils.isEmpty(partnerNickname) &&  !StringUtils.isEmpty(partnerUid)) {
	         			requestPartnerLogin(partnerNickname, partnerUid,partnerType);
	 		 		} 
					else {
			        	loginHandler.sendEmptyMessage(-3);
					}
		 		} 
				else {
		        	loginHandler.sendEmptyMessage(-3);
				}
		 		break;
		 	}

			case 4: {
				if (Activity.RESULT_OK==resultCode && null != data) {
 					partnerType = data.getStringExtra("com.pririto.factory.partnerType");
					partnerNickname = data.getStringExtra("com.pririto.factory.partnerNickname");
					partnerUid = data.getStringExtra("com.pririto.factory.partnerUid");
					partnerAccessToken = data.getStringExtra("com.pririto.factory.partnerAccessToken");
					partnerExpiresIn = data.getStringExtra("com.pririto.factory.partnerExpiresIn");

					// Same rule as request code 3: both nickname and uid are needed, and otherwise
					// -3 is sent.
					if (!StringUtils.isEmpty(partnerNickname) &&  !StringUtils.isEmpty(partnerUid)) {
	         			requestPartnerLogin(partnerNickname, partnerUid,partnerType);
	 		 		}  
					else {
			        	loginHandler.sendEmptyMessage(-3);
					}
		 		} 
				else {
		        	loginHandler.sendEmptyMessage(-3);
				}
		 		break;
		 	}
	
			// Any other request code is ignored after the super call.
			default:
					break;
	 
		}
	}

}
