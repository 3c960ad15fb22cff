/*
 * Runs the app-creation step where the user names the current app, shown over a blurred copy of
 * its icon. onCreate opens the screen only when the login uid equals pendingKey; otherwise it
 * clears the temp APK and finishes. It then builds the title bar, fills the name field from the
 * static BaseApplication.currentApp and loads the blurred icon. onPause saves the field's text and
 * selection to this activity's preferences, and onResume puts them back. Back returns to
 * CreateSetIconActivity, while Next stores the name on currentApp and opens
 * CreateSelectAssetActivity.
 */
package com.pririto.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririto.image.ImageLoader;
import com.pririto.util.BlurUtils;
import com.pririto.util.StringUtils;

import java.io.File;

/**
 * 设置名称
 */
public class CreateSetNameActivity extends Activity implements View.OnClickListener {

	/**
	 * Pixel size read in onCreate and used as both target dimensions when decoding the icon.
	 */
	private int iconSize;
	/**
	 * Owned by this activity: recycled before it is replaced and again in onDestroy.
	 */
	private Bitmap blurredBitmap;
	private BaseApplication application;
	EditText appNameEdit;
    /**
     * Debounce state, updated only by clicks that get through the checks in onClick.
     */
    private long lastClickTime;
    private int lastClickId;
    
	private View backButton, nextButton;
	private TextView titleText;
	TextWatcher textWatcher = new NameLengthWatcher(this);

	private InputMethodManager inputMethodManager;
	private ImageView iconView;
	
	// 加载当前应用图标并显示其模糊版本
	private void loadBlurredIcon() {
		try {
			// Runs only when the path is non-empty and the file exists; otherwise iconView keeps
			// its layout image.
			if (!StringUtils.isEmpty(BaseApplication.currentApp
					.getAppUrl()) && new File(BaseApplication.currentApp
							.getAppUrl()).exists()) {
				// The previous blurred bitmap is released before a new one is made, so repeated
				// loads do not pile up bitmaps.
				if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
					blurredBitmap.recycle();
					blurredBitmap = null;
				}

				// The sampled source is kept only long enough to blur it, then recycled, so only
				// the blurred bitmap stays alive.
				Bitmap icon = ImageLoader.decodeSampledBitmap(
						BaseApplication.currentApp.getAppUrl(),
						iconSize, iconSize, null);

				blurredBitmap = BlurUtils.blur(icon, 20.0F);

				if (!icon.isRecycled()) {
					icon.recycle();
				}

				iconView.setImageBitmap(blurredBitmap);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, even one the debounce then drops.
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

		// Example: back at 0 ms then next at 600 ms, and the second click is accepted; back at 0
		// ms then back at 600 ms, and the same-id check drops it; any click within 500 ms is
		// dropped.
		if (System.currentTimeMillis() - this.lastClickTime < 500) {
			return;
		}

		// 排除快速双击，快速连击
		if (v.getId() == this.lastClickId
				&& System.currentTimeMillis() - this.lastClickTime < 1000) {
			return;
		}

		this.lastClickId = v.getId();
		this.lastClickTime = System.currentTimeMillis();

		switch (v.getId()) {
		// Opens a new icon step and finishes this one, so the back stack does not grow.
		case R.id.btn_titlebar_back:

			this.startActivity(new Intent(
					CreateSetNameActivity.this, CreateSetIconActivity.class));
			finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

			break;
		case R.id.btn_titlebar_next:
			// An empty name shows a toast and keeps the user on this screen.
			String name = appNameEdit.getText().toString();
			if (StringUtils.isEmpty(name)) {
				BaseApplication.showToast(this,
						getString(R.string.create_app_name_null));
			} else {

				// The name goes on the shared currentApp before the next step starts and reads it.
				BaseApplication.currentApp
						.setAppName(name);
				this.startActivity(new Intent(
						CreateSetNameActivity.this, CreateSelectAssetActivity.class));
				finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		this.application = (BaseApplication) this.getApplication();
		// When the process is being restored, the cache and state are rebuilt from the bundle
		// before the login check reads them.
		if (BaseApplication.isRestoring) {
			application.initDataCache(this);
			BaseApplication.restoreState(savedInstanceState, application);
		}
		// Same guard as onResume: the layout is set only for a matching, non-empty login uid.
		if (!StringUtils.isEmpty(application.getLoginUid())
				&& application.getLoginUid().equals(
						application.pendingKey)) {
			setContentView(R.layout.activity_create_set_name);
			
			this.inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

	        this.iconSize = this.getResources().getDimensionPixelSize(R.dimen.create_app_icon_size_big);
	        
	        this.backButton = this.findViewById(R.id.btn_titlebar_back);
	        this.nextButton = this.findViewById(R.id.btn_titlebar_next);
	        this.titleText = (TextView) this.findViewById(R.id.tv_titlebar_title);
	        
	        this.backButton.setVisibility(View.VISIBLE);
	        this.backButton.setOnClickListener(this);	        
	        this.nextButton.setVisibility(View.VISIBLE);
	        this.nextButton.setOnClickListener(this);	
	        this.titleText.setText(R.string.title_activity_create_set_name);
	        
	        appNameEdit = (EditText) findViewById(R.id.et_create_app_name);
	        appNameEdit.addTextChangedListener(textWatcher);
	        appNameEdit.setSelection(appNameEdit.length());
	        
	        this.iconView = (ImageView) this.findViewById(R.id.imageAppIcon);
	        
			// With no current app there is nothing to name, so the screen closes using the back
			// animation.
			if (BaseApplication.currentApp == null) {
				finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			} else if (!StringUtils
					.isEmpty(BaseApplication.currentApp
							.getAppName())) {
				appNameEdit
						.setText(BaseApplication.currentApp
								.getAppName());
			}
			loadBlurredIcon();

			// Saving the freshly filled field here means onResume, which runs next, restores these
			// values and not ones left from an earlier session.
			SharedPreferences pre = this.getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();

			editor.putString("key_edit_text_set_app_name_text", appNameEdit
					.getText().toString());
			editor.putInt("key_edit_text_set_app_name_selection_start", appNameEdit
					.getSelectionStart());
			editor.putInt("key_edit_text_set_app_name_selection_end", appNameEdit
					.getSelectionEnd());

			editor.commit();
		} else {
			BaseApplication.clearTempApk();
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
			blurredBitmap.recycle();			
			blurredBitmap = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same route as the title-bar back button, without the
		// click debounce.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CreateSetNameActivity.this.startActivity(new Intent(this,
					CreateSetIconActivity.class));
			finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// commit writes synchronously, so the values are stored before the activity pauses.
		SharedPreferences pre = this.getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();

		editor.putString("key_edit_text_set_app_name_text", appNameEdit.getText()
				.toString());
		editor.putInt("key_edit_text_set_app_name_selection_start", appNameEdit
				.getSelectionStart());
		editor.putInt("key_edit_text_set_app_name_selection_end", appNameEdit
				.getSelectionEnd());
		editor.commit();

		super.onPause();
	}
	
	@Override
	protected void onResume() {		
		if (!StringUtils.isEmpty(application.getLoginUid())
				&& application.getLoginUid().equals(
						application.pendingKey)) {
			SharedPreferences pre = this.getPreferences(MODE_PRIVATE);

			String text = pre.getString("key_edit_text_set_app_name_text", null);
			if (text != null) {
				appNameEdit.setText(text, TextView.BufferType.EDITABLE);

				int start = pre.getInt(
						"key_edit_text_set_app_name_selection_start", -1);
				int end = pre.getInt("key_edit_text_set_app_name_selection_end",
						-1);

				// -1 is the default for a missing key, so the selection is applied only when both
				// ends were saved.
				if (start != -1 && end != -1) {
					appNameEdit.setSelection(start, end);
				}
			}
			super.onResume();
		} else {
			super.onResume();
			BaseApplication.clearTempApk();
			finish();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The application state written here is what restoreState reads in onCreate when
		// isRestoring is set.
		BaseApplication.saveState(outState, application);
		super.onSaveInstanceState(outState);
	}

}
