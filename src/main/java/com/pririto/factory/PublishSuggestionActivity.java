/*
 * Collects a contact address and a suggestion text and submits them on a SuggestionSubmitThread,
 * while messageHandler drives the progress dialog and the final result. The two fields survive
 * activity recreation through onSaveInstanceState and onCreate, alongside the state
 * BaseApplication saves and restores.
 */
package com.pririto.factory;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class PublishSuggestionActivity extends Activity implements
		View.OnClickListener {
	private View titlebarBack;
	private View titlebarNext;
	private TextView titlebarTitle;
	EditText contactAddress;
	EditText content;
	private TextView saveButton;
	BaseApplication app;
	private Dialog progressDialog;

	private void initViews() {
		titlebarBack = findViewById(R.id.btn_titlebar_back);
		titlebarNext = findViewById(R.id.btn_titlebar_next);
		titlebarTitle = (TextView) findViewById(R.id.tv_titlebar_title);

		// 导航栏
		titlebarBack.setVisibility(View.VISIBLE);
		titlebarBack.setOnClickListener(this);
		titlebarNext.setVisibility(View.GONE);
		titlebarTitle.setText("意见和建议");

		contactAddress = (EditText) findViewById(R.id.contact_addr);
		content = (EditText) findViewById(R.id.content);
		saveButton = (TextView) findViewById(R.id.btn_save);
	}

	/**
	 * Hold the field text between saving and restoring; Bundle.getString returns null for a
	 * missing key, which is why onCreate checks both for null.
	 */
	String savedName = "";
	String savedContent = "";
	/**
	 * 11 shows the progress dialog, 13 reports success and closes the screen, 12 reports failure.
	 */
	Handler messageHandler = new PublishSuggestionHandler(this);

	/**
	 * Code 11 is queued before the thread starts, so the progress dialog is shown before any
	 * result code from the thread is handled.
	 */
	final void submitSuggestion(final String address, final String msg) {
		messageHandler.sendEmptyMessage(11);
		new SuggestionSubmitThread(this, address, msg).start();
	}

	/**
	 * Any earlier dialog is dismissed so only one is tracked. A second back within 1500 ms closes
	 * the screen; the submission keeps running.
	 */
	final void showProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = ProgressDialog.show(this, null, "请稍后...", true, false);
		progressDialog.setOnKeyListener(new PublishBackKeyListener(this));
	}

	final void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Time of the last back press on the progress dialog, in nanoseconds.
	 */
	long lastTime = 0;

	/**
	 * Only titlebarBack uses this listener, since saveButton has its own, so any click that
	 * reaches here closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summit_msg);
		// 获取当前APP 信息
		app = (BaseApplication) getApplication();
		if (BaseApplication.isRestoring) {
			app.initDataCache(this);
			BaseApplication
					.restoreState(savedInstanceState, app);
		}
		initViews();
		saveButton.setOnClickListener(new PublishSubmitClickListener(this));
		// savedInstanceState is non-null only when the activity is being recreated; then the two
		// fields get back the text stored under SAVE_KEY_NAME and SAVE_KEY_CONTENT.
		if (savedInstanceState != null) {
			savedName = savedInstanceState.getString("SAVE_KEY_NAME");
			savedContent = savedInstanceState.getString("SAVE_KEY_CONTENT");
			if (savedName != null) {
				contactAddress.setText(savedName);
			}
			if (savedContent != null) {
				content.setText(savedContent);
			}
		}
	}

	/**
	 * The back key always closes the screen, using the reverse of the slide animation used to open
	 * it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		BaseApplication
				.saveState(outState, app);
		// Reads the current text at save time, so edits made since onCreate are kept across
		// recreation.
		savedName = contactAddress.getText().toString();
		savedContent = content.getText().toString();

		outState.putString("SAVE_KEY_NAME", savedName);
		outState.putString("SAVE_KEY_CONTENT", savedContent);
		super.onSaveInstanceState(outState);
	}
}
