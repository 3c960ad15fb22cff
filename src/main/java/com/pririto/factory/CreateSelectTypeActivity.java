/*
 * Lets the user choose the kind of app to create, the step before the icon step. Types are loaded
 * on a worker thread for typeList, and a tapped row's tag is read as the type string. Picking a
 * row deletes any leftover temp file of the old currentApp, replaces BaseApplication.currentApp
 * with a new AppInfoCopy of that type and opens CreateSetIconActivity. Back, by button or key,
 * deletes that file too and just finishes. The screen closes itself when the login uid does not
 * match app.pendingKey.
 */
package com.pririto.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririto.util.AppInfoCopy;
import com.pririto.util.StringUtils;

import java.io.File;

/**
 * 应用类型选择界面
 *
 */
public class CreateSelectTypeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private View backButton;
	private View nextButton;
	private TextView titleView;
	BaseApplication app;
	
	ListView typeList;
	
	private long lastClickTime;
	private int lastClickId;
	private long lastItemClickTime;
	
	/**
	 * Deletes the file at currentApp's app url only when currentApp exists, the url is non-empty,
	 * the file exists and the app type is "0". Writing "0".equals(...) keeps a null type from
	 * throwing.
	 */
	final void clearTempFile() {
		if(BaseApplication.currentApp!=null && !StringUtils.isEmpty(BaseApplication.currentApp.getAppUrl()) 
				&& new File(BaseApplication.currentApp.getAppUrl()).exists() 
				&& "0".equals(BaseApplication.currentApp.getAppType())) {
			new File(BaseApplication.currentApp.getAppUrl()).delete();
		}
	}
	
	private void loadTypes() {
		// new Handler() binds to the calling thread's looper, the main thread here, and is handed
		// to the loader task.
		Handler handler = new Handler();
		Thread t = new Thread(new TypeLoaderTask(this, handler));
		t.start();
	}

	@Override
	public void onClick(View v) {
		if(v==null)return ;
		if(System.currentTimeMillis()-lastClickTime<500)return ;
		if(v.getId()==lastClickId&&System.currentTimeMillis()-lastClickTime<1000)return ;
		lastClickId = v.getId();
		lastClickTime = System.currentTimeMillis();
		// Only back is handled; the next button is hidden and gets no listener.
		switch(v.getId()){			
		case R.id.btn_titlebar_back:
			clearTempFile();
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);				
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app = (BaseApplication)getApplication();
		if(BaseApplication.isRestoring) {			
			app.initDataCache(this);
			BaseApplication.restoreState(savedInstanceState, app);
		}
		// The login gate runs before setContentView, so a failing check inflates nothing.
		if(!StringUtils.isEmpty(app.getLoginUid())&& app.getLoginUid().equals(app.pendingKey)){
			//正常
		} else {
			BaseApplication.clearTempApk();
			finish();
			return ;
		}
		
		setContentView(R.layout.activity_create_select_type);		
		
		backButton = findViewById(R.id.btn_titlebar_back);
		nextButton = findViewById(R.id.btn_titlebar_next);
		titleView = (TextView)findViewById(R.id.tv_titlebar_title);
		
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		nextButton.setVisibility(View.GONE);
		titleView.setText(R.string.title_activity_select_type);
		
		typeList = (ListView)findViewById(R.id.lv_select_list);
		typeList.setOnItemClickListener(this);
		loadTypes();
	}

	@Override
	public void onItemClick(AdapterView adapterView, View v, int position, long id) {
		if(System.currentTimeMillis()-lastItemClickTime<500)return ;
		lastItemClickTime = System.currentTimeMillis();
		// The tag must be a String; anything else is treated as broken data, the temp file is
		// cleared and the screen closes.
		if(v==null || v.getTag()==null || !(v.getTag() instanceof String)) {			
			Toast.makeText(this, "应用类型异常！", Toast.LENGTH_SHORT).show();	
			clearTempFile();
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);						
			return ;
		}
		
		String type = (String)v.getTag();
		// The old file is removed before currentApp is replaced, since afterwards its url can no
		// longer be reached.
		clearTempFile();
		
		BaseApplication.currentApp = new AppInfoCopy();
		BaseApplication.currentApp.setAppType(type);		
		Intent intent = new Intent(CreateSelectTypeActivity.this, CreateSetIconActivity.class);
		startActivity(intent);
		finish();		
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval = true;
        switch(keyCode){
        case KeyEvent.KEYCODE_BACK:
        	// Back here only finishes, without starting another screen.
        	clearTempFile();
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        	break;
        default:
            retval = super.onKeyDown(keyCode, event);
            break;
        }
        return retval;
    }

	@Override
	protected void onResume() {
		if(!StringUtils.isEmpty(app.getLoginUid())&& app.getLoginUid().equals(app.pendingKey)){
			//正常
		} else {
			// super.onResume is required even on this closing path.
			super.onResume();
			BaseApplication.clearTempApk();		
			finish();
			return;
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the shared app state is saved; onCreate reloads the type list.
		BaseApplication.saveState(outState, app);
        super.onSaveInstanceState(outState);
	}
}
