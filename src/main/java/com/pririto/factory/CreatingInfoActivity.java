/*
 * Shows one app being built: it finds the app's record in the in-memory app list or, through the
 * bound CreateService, in the local database, then fills in the title, icon, tips and a grid of
 * task items. The left and right buttons are set from the app's status string. The left button
 * submits a build, opens a download link or closes the screen, depending on its current label, and
 * the right button asks to delete the app. onCreate binds the service, onResume loads the app and
 * registers a broadcast receiver that onPause removes, and worker threads report back through the
 * two Handlers. appInfo is the shared state that nearly every step reads or merges into.
 */
package com.pririto.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririto.image.ImageLoader;
import com.pririto.util.AppInfo;
import com.pririto.util.AppInfoCopy;
import com.pririto.util.BlurUtils;
import com.pririto.util.LocalDbHelper;
import com.pririto.util.StringUtils;
import com.pririto.util.TaskInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class CreatingInfoActivity extends Activity implements View.OnClickListener {
	BaseApplication app;
    /**
     * Identifiers of the app to show. onCreate reads them from saved state or the launching intent
     * and finishes unless at least one is non-null, and onSaveInstanceState writes them back.
     */
    private String appUuid;
	private String appId;
	ServiceBinder serviceBinder;
	/**
	 * The app currently shown. showAppInfo sets it and mergeAppInfo updates it in place; it stays
	 * null until a load path finds a record, and most methods do nothing while it is null.
	 */
	AppInfo appInfo;
	
	ImageView appIconView;
	Bitmap appIconBitmap;
	GridView galleryGrid;
	CreatingAssetAdapter galleryAdapter;
	TextView leftButton;
	TextView rightButton;
	View coverLayout;

	private TextView backButton;
	private TextView nextButton;
	private TextView titleText;
    private TextView tipsText;

    /**
     * Debounce state for onClick; only clicks that get through update these two fields.
     */
    private long lastClickTime = 0;
    private int lastClickId = 0;

    private AlertDialog installDialog;
    private Dialog continueDialog;

    long lastTime = 0L;

	
	int thumbnailSize;
	int thumbnailSpacing;
	private CreateReceiver createReceiver;
	ImageLoader imageLoader;

	final Handler uiHandler = new CreatingInfoHandler(this);
	
	/**
	 * Raw list of task entries from the service's queryTasks. onClick scans it for entries with
	 * progress -1.
	 */
	ArrayList itemList = null; // TaskInfo
	ArrayList pendingList = null;

	/**
	 * Maps the status string to button states in four groups. An empty or listed code allows
	 * building and deleting, a second group blocks building but allows deleting, "1" and "2" block
	 * both, and "3" switches the left label to download. Any other code shows a toast and enables
	 * both buttons without changing the left label.
	 */
	final void updateButtons() {
		if (appInfo != null){
			String code = appInfo.getStatus();
			if (StringUtils.isEmpty(code) || (code.equals("0")) 
				//可以开始制作
				|| (code.equals("3000"))
				|| (code.equals("3003"))
				|| (code.equals("3005"))
				|| (code.equals("3007")) 
				|| (code.equals("3008"))
				|| (code.equals("3009")) 
				|| (code.equals("-1")) ) { 
				leftButton.setText(getString(R.string.create_create));
				leftButton.setEnabled(true);
				rightButton.setEnabled(true);
			}
			else if (code.equals("3001") ||
					code.equals("3002") ||
					code.equals("3004") ||
					code.equals("3006")) {
				leftButton.setText(getString(R.string.create_create));
				leftButton.setEnabled(false);
				rightButton.setEnabled(true);
			}
			else if (code.equals("1") || code.equals("2")) {
				leftButton.setText(getString(R.string.create_create));
				leftButton.setEnabled(false);
				rightButton.setEnabled(false);
			}
			else if (code.equals("3")) { //下载
				leftButton.setText(getString(R.string.create_activity_download));
				leftButton.setEnabled(true);
				rightButton.setEnabled(true);
			}
			else {
				Toast.makeText(this, "未知应用状态!", Toast.LENGTH_SHORT).show();
				leftButton.setEnabled(true);
				rightButton.setEnabled(true);
			}
		}
	}

	void showAppInfo(AppInfo app) {
		if (app != null) {
			appInfo = app;
			if (appInfo.getAppName() != null) {
				titleText.setText(appInfo.getAppName());
			}
			// When a local file exists at the app URL, the icon is built from it on a worker
			// thread; only without such a file is the remote icon loaded directly.
			if (! StringUtils.isEmpty(appInfo.getAppUrl()) && new File(appInfo.getAppUrl()).exists()) {
				new Thread(new RefreshTask(this)).start();
			}
			else if (! StringUtils.isEmpty(appInfo.getIcon())) {
				imageLoader.displayImage(appInfo.getIcon(), appIconView);
			}

			setTipsText(AppInfo.statusText(appInfo.getStatus()));
			// Must run after the generic status text, which it overrides for this one code.
			if ("3008".equals(appInfo.getStatus())) {
				setTipsText("已暂停,点击制作按钮继续");
			}
	
			// Sets only the left button; the right button keeps whatever state updateButtons last
			// gave it.
			if ("3".equals(appInfo.getStatus())) {
				leftButton.setText(R.string.create_activity_download);
				leftButton.setEnabled(true);
			} else if ("2".equals(appInfo.getStatus())
					|| "1".equals(appInfo.getStatus())) {
				leftButton.setText(R.string.create_create);
				leftButton.setEnabled(false);
			} else {
				//可以开始制作
				leftButton.setText(R.string.create_create);
				leftButton.setEnabled(true);
			}
			// Task items come from the service when it holds any for this app. Otherwise they are
			// fetched by appId on a background thread, and no fetch happens if the service is
			// unbound or appId is empty.
			if (serviceBinder != null) {
				itemList = serviceBinder.getService().queryTasks(appInfo.getUuid(), appInfo.getAppId());
				if (itemList == null || itemList.isEmpty()) {
					loadItemsAsync(appInfo.getAppId());
				}
				else {
					setItems(itemList);
				}				
			}
		}
	}
	
	
	/**
	 * Copies fields into appInfo only when the incoming object refers to the same app: matching
	 * appId when both have one, otherwise matching uuid. Example: an incoming empty appId with
	 * uuid "u1" merges into a current uuid "u1", while incoming appId "a" against current "b" does
	 * not merge even if the uuids match.
	 */
	void mergeAppInfo(Serializable app) {
		if (appInfo != null && app != null && app instanceof AppInfo) {
			AppInfo mergInfo = (AppInfo)app;
			if (StringUtils.isEmpty(mergInfo.getAppId()) && StringUtils.isEmpty(mergInfo.getUuid())) {
				return;
			}
			if (! StringUtils.isEmpty(mergInfo.getAppId())){
				if (! StringUtils.isEmpty(appInfo.getAppId())) {
					if (mergInfo.getAppId().equals(appInfo.getAppId())) {
						appInfo.copyFieldsExceptItems(mergInfo); 
					}
				}
				else if (! StringUtils.isEmpty(mergInfo.getUuid()) && mergInfo.getUuid().equals(appInfo.getUuid())) {
					appInfo.copyFieldsExceptItems(mergInfo); 
				}
			}
			else {
				// The early return guarantees uuid is non-empty here, because this branch only
				// runs when appId is empty.
				if (mergInfo.getUuid().equals(appInfo.getUuid())) {
					appInfo.copyFieldsExceptItems(mergInfo); 
				}
			}
			// Runs even when nothing was copied, so the buttons are refreshed from the current
			// status.
			updateButtons();
		}
	}	
	
	void setTipsText(String text) {
		if (text != null) {
			if (tipsText != null) {
				tipsText.setText(text);
			}
		}
	}
	
	private void showDeleteDialog(final String name, final String uuid, final String appId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除");
		builder.setMessage("删除应用:" + name + " ?");
		builder.setPositiveButton("确定", new DeleteConfirmListener(this));
		builder.setNegativeButton("取消", new DismissDialogListener(this));
		builder.create().show();
	}	
	
	
	final ArrayList<TaskInfo> displayItems = new ArrayList<TaskInfo>(); 

	/**
	 * displayItems is always cleared first, so a null list or a missing appInfo leaves it empty,
	 * and the adapter is only told to refresh.
	 */
	void setItems(ArrayList items) {
		displayItems.clear();
		if (items != null && appInfo != null ) {
			displayItems.addAll(items);
			// appInfo.items is replaced with the same entries, which keeps the record in step with
			// the grid.
			appInfo.items.clear();
			appInfo.items.addAll(items);
			if (galleryAdapter != null) {
				galleryAdapter.setItems(displayItems);
			}
		}
		else {
			if (galleryAdapter != null) {
				galleryAdapter.notifyDataSetChanged();
			}
		}
	}
	


	private void initViews(){
		backButton = (TextView) findViewById(R.id.btn_titlebar_back);
		nextButton = (TextView ) findViewById(R.id.btn_titlebar_next);
		titleText = (TextView) findViewById(R.id.tv_titlebar_title);
		
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		nextButton.setVisibility(View.GONE);
		titleText.setText(R.string.title_activity_creating_info);
		
		tipsText  = (TextView) findViewById(R.id.textTips);
		
		appIconView  = (ImageView) findViewById(R.id.imageAppIcon);
		appIconView.setOnClickListener(this);
		
		galleryGrid = (GridView) findViewById(R.id.gridGallery);
		galleryGrid.setFastScrollEnabled(true);
		galleryAdapter = new CreatingAssetAdapter(getApplicationContext(), imageLoader);
		galleryGrid.setAdapter(galleryAdapter);
	    leftButton = (TextView ) findViewById(R.id.button_left);
        // Stays disabled until a known status enables it through showAppInfo or updateButtons.
        leftButton.setEnabled(false);
		leftButton.setOnClickListener(this);
		rightButton = (TextView ) findViewById(R.id.button_right);
		rightButton.setOnClickListener(this);
		
		// Clicks that land on the cover are consumed as well, so nothing beneath it reacts.
		coverLayout = findViewById(R.id.create_cover_layout);
		coverLayout.setOnClickListener(new ConsumeClickListener(this));
		//消化列表上的触摸事件，防止列表滚动
		coverLayout.setOnTouchListener(new ConsumeTouchListener(this));

		galleryGrid.setOnScrollListener(new ScrollStateListener(this));
		//当控件加载完成时调用的侦听器
		galleryGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnLayoutListener(this));
	}
	

	/**
	 * Any dialog already stored in installDialog is dismissed first, so only one stays open.
	 */
	private void showInstallDialog(final AppInfo app) {
		if (app != null) {
			if (installDialog != null) {
				installDialog.dismiss();
				installDialog = null;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("安装应用");
			builder.setMessage("制作成功!是否下载安装应用: " + app.getAppName() + " ?");
			builder.setPositiveButton("下载", new ConfirmItemListener(this, app));
			builder.setNegativeButton("取消", new CancelDialogListener(this));
			installDialog = builder.create();

			installDialog.show();
		}
	}



	/**
	 * An empty id starts no thread and leaves the grid unchanged.
	 */
	void loadItemsAsync(String id){
		if (! StringUtils.isEmpty(id)) {
			new Thread(new LoadPicListTask(this, id)).start();
		}
	}

	/**
	 * Receives msgStart and then, on most paths, one of msgSuccess, msgFailure or msgError from
	 * deleteApp and its worker. msgError carries its message text as obj.
	 */
	final Handler workHandler = new DeleteResultHandler(this);
	private ServiceConnection serviceConnection = new CreatingServiceConnection(this);
	private boolean serviceBound = false;
	
	/**
	 * Without an appId, the task is only cancelled in the service by uuid. With an appId, the
	 * network must be available, the service task is cancelled, and then a worker thread deletes
	 * the app by id. If getService returns null, the worker runs without a service cancel.
	 */
	final void deleteApp() {
		if (appInfo != null) {
			final String id =appInfo.getAppId();
			final String uuid = appInfo.getUuid();
			// Sent before any outcome so the handler always sees the start first.
			workHandler.sendEmptyMessage(msgStart);	
			if (StringUtils.isEmpty(id)) {
				if (StringUtils.isEmpty(uuid)) {
					workHandler.sendEmptyMessage(msgFailure);
				}
				else {
					if (null!=serviceBinder) {
						CreateService service = serviceBinder.getService();
						if (service != null) {
							if (service.cancelTask(id, uuid, true)) {
								workHandler.sendEmptyMessage(msgSuccess);
							}
						}
					}
					else {
						workHandler.sendEmptyMessage(msgFailure);
					}
				}
			}
			else {
				if (BaseApplication.isNetworkAvailable()){
					if (null!=serviceBinder) {
						CreateService service = serviceBinder.getService();
						if (service == null || service.cancelTask(id, uuid, true)) {
							new Thread(new DeleteCreatingTask(this, id)).start();
						}
					}
					else {
						workHandler.sendEmptyMessage(msgFailure);
					}
				}
				else {
					String message = "删除应用失败，无法连接到网络!";
					Message msg =  workHandler.obtainMessage(msgError, message);
					workHandler.sendMessage(msg);
				}
			}
		}
	}
	

	/**
	 * Message codes for workHandler; they must stay distinct from each other.
	 */
	final int msgStart = 0;
	final int msgSuccess = 1;
	final int msgFailure = 2;
	final int msgError = 3;

	/**
	 * Opens the link with whatever app handles VIEW, preferring getUrl over getAndroidUrl. A
	 * failure to start that app is caught and shown as a toast instead of ending the activity.
	 */
	final void openDownloadUrl(AppInfo appInfo) {
		if (appInfo != null) {
			if (!StringUtils.isEmpty(appInfo.getUrl())) {
				try {
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse(appInfo.getUrl()));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "无法调用浏览器下载!", Toast.LENGTH_SHORT).show();
				}
			} else if (!StringUtils.isEmpty(appInfo.getAndroidUrl())) {
				try {
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse(appInfo.getAndroidUrl()));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "无法调用浏览器下载!", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(this, "下载地址异常!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Requires the network and a bound service. The outcome is reported both as a toast and in the
	 * tips text.
	 */
	final void submitCreate() {
		if (appInfo != null) {
			try {
				if (BaseApplication.isNetworkAvailable()){
					if (null!=serviceBinder) {
						CreateService service = serviceBinder.getService();
						if (service != null) {							
							// The service receives a copy that carries the session token, not
							// appInfo itself.
							AppInfoCopy copy = new AppInfoCopy(appInfo);
							copy.setToken(app.getSessionId());
							boolean result = service.addTask(copy);
							if (result) {
								// Disabling the button blocks a second submission until a later
								// status update enables it again.
								leftButton.setEnabled(false);
								Toast.makeText(this, "提交制作中，请稍后!", Toast.LENGTH_SHORT).show();
								setTipsText("提交制作中，请稍后!");
							} else {
								Toast.makeText(this, "提交制作失败!", Toast.LENGTH_SHORT).show();
								setTipsText("提交制作失败!");
							}
						}
					}
					else {
						Toast.makeText(this, "后台服务正在启动中，请稍后再试!", Toast.LENGTH_SHORT).show();
						setTipsText("后台服务正在启动中，请稍后再试!");
					}
				}
				else {
					Toast.makeText(this, "无法连接到网络!", Toast.LENGTH_SHORT).show();
					setTipsText("无法连接到网络!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Looks first in the in-memory app list by appId, then in the local database by uuid and appId
	 * through the service's database. Before the service is bound, only the first lookup can
	 * succeed.
	 */
	final void loadApp() {
		if (!StringUtils.isEmpty(appId) && null != BaseApplication.currentAppList) {
			Iterator iterator = BaseApplication.currentAppList.getItems().iterator();
			while (iterator.hasNext()) {
				AppInfo app = (AppInfo) iterator.next();
				if (appId.equals(app.getAppId())) {
					showAppInfo(app);
					return;
				}
			}
		}
		//读取新数据
		if (null!=serviceBinder) {
			CreateService service = serviceBinder.getService();
			if (service != null) {
				AppInfoCopy app = LocalDbHelper.queryApp(service.database, appUuid,  appId);		
				if (app != null) {
					showAppInfo(app);
					return;
				}
			}
		}
		if (!StringUtils.isEmpty(appId)) {

		}
	}
	
	/**
	 * Any dialog already stored in continueDialog is dismissed first, so only one stays open.
	 */
	private void showContinueDialog() {
		if (continueDialog != null) {
			continueDialog.dismiss();
			continueDialog = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("制作应用");
		builder.setMessage("是否继续上传图片？");
		builder.setPositiveButton("上传", new ContinueUploadListener(this));
		builder.setNegativeButton("跳过", new SkipUploadListener(this));
		continueDialog = builder.create();

		continueDialog.show();
	}
	
	/**
	 * Decoding and blurring happen on the calling thread, and only the view update is posted to
	 * the UI thread. The file is decoded at the icon dimension and blurred at level 14, and the
	 * unblurred source is recycled. Any exception is printed and the old icon is kept.
	 */
	final void loadAppIcon(){
		//动态取大小
		try {
			if (appInfo != null) {
				String url = appInfo.getAppUrl();
				if (! StringUtils.isEmpty(url)) {
					if (new File(url).exists()) {
						// The previous blurred bitmap is recycled on the UI thread once the new one
						// is shown, so repeated refreshes do not keep old bitmaps alive.
						Bitmap shown = appIconBitmap;
						int res = this.getResources().getDimensionPixelSize(R.dimen.create_app_icon_size);
						Bitmap bitmap = ImageLoader.decodeSampledBitmap(url, res, res, null);
						float level = 14.0F;
						appIconBitmap = BlurUtils.blur(bitmap, level);
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
						}
						runOnUiThread(new SetPreviewBitmapRunnable(this, shown));
					}				
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	

	@Override
	public void onClick(View v) {
		// A click within 500 ms of the last accepted click is dropped, and for the same view the
		// window is 1000 ms. Example: view A is accepted at 0 ms; A again at 700 ms is dropped,
		// but view B at 700 ms is accepted.
		if (System.currentTimeMillis() - lastClickTime < 500) {
			return;
		}
		if (v.getId() == lastClickId && System.currentTimeMillis() - lastClickTime < 1000) {
			return;
		}
		lastClickId = v.getId();
		lastClickTime = System.currentTimeMillis();
		
		switch (v.getId()) {
		case R.id.btn_titlebar_back:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.btn_titlebar_next:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.button_left: {
			// The action follows the left button's current label, which showAppInfo and
			// updateButtons set from the status.
			if (getString(R.string.create_create).equals(leftButton.getText())) {
				if (BaseApplication.isNetworkAvailable()) {
					// When the service is not connected, the click does nothing and shows no
					// message.
					if (null!=serviceBinder && serviceBinder.getService()!=null) {
						boolean pending = false;
						// An item whose progress is -1 makes the user confirm further uploading
						// before submitting. Every entry in itemList must be a TaskInfo, or the
						// cast throws.
						if (itemList != null) {
							for(Object obj : itemList) {
								TaskInfo item = (TaskInfo)obj;
								if (-1 == item.progress) {
									pending = true;
									break;
								}
							}
						}
						if (pending) {
							showContinueDialog();
						}
						else {
							submitCreate();
						}
					}
				} else {
					Toast.makeText(this, "无法连接到网络!", Toast.LENGTH_SHORT).show();
					setTipsText("无法连接到网络!");
				}
			} else if (getString(R.string.create_activity_download).equals(leftButton.getText())) {
				openDownloadUrl(appInfo);
			}
			else if (getString(R.string.create_return).equals(leftButton.getText())) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
			break;
		}
		case R.id.button_right: {
			if (appInfo != null) {
				showDeleteDialog(appInfo.getAppName(), appInfo.getUuid(), appInfo.getAppId());
			}
			break;
		}
		default:
			break;
		}
	}

	private boolean receiverRegistered = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication)getApplication();	
		// While restoring, the data cache and saved application state are rebuilt before the login
		// check below reads them.
		if (BaseApplication.isRestoring) {
			//保证App初始化
			app.initDataCache(this);
			BaseApplication.restoreState(savedInstanceState, app);
		}
		// The activity only runs while the logged-in uid equals pendingKey; onResume repeats the
		// same check.
		if (StringUtils.isEmpty(app.getLoginUid()) 
			|| !(app.getLoginUid().equals(app.pendingKey))) {
			finish();
			return;
		}
		
		// Saved state takes priority over the intent, so a recreated activity reopens the same
		// app.
		if (savedInstanceState != null) {
			appUuid = savedInstanceState.getString("app_uuid");
			appId = savedInstanceState.getString("app_id");			
		} else {
		    Intent intent = getIntent();
		    appUuid   = intent.getStringExtra("app_uuid");
		    appId   = intent.getStringExtra("app_id");
		}
		if (appId == null && appUuid==null) {
			Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
			finish();
		     return;
		}
		setContentView(R.layout.activity_creating_info);

		thumbnailSize = this.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		thumbnailSpacing = this.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
		imageLoader =  app.getImageLoader();		
		
		initViews();
		createReceiver = new CreatingInfoReceiver(this);
		Intent intent = new Intent();
		intent.setClass(this, CreateService.class);				
		// serviceBound is set only when binding succeeds, and onDestroy checks it before
		// unbinding.
		if (bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE)){
			serviceBound = true;
		}
		updateButtons();
	}	

	@Override
	protected void onDestroy() {
		//清理bitmap数据
		if (appIconBitmap != null && !appIconBitmap.isRecycled()) {
			appIconBitmap.recycle();
			appIconBitmap = null;
		}
		// Unbinds whenever the bind succeeded, connected yet or not.
		if (serviceConnection != null) {
			if (serviceBound) {
				unbindService(serviceConnection);
			}
		}
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so that it uses the same slide transition as the title-bar back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// Pairs with onResume; receiverRegistered keeps register and unregister calls balanced
		// across repeated pause and resume cycles.
		if (imageLoader != null) {
			imageLoader.setPaused(true);
		}
		if (receiverRegistered && createReceiver != null) {
			unregisterReceiver(createReceiver);
			receiverRegistered = false;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (StringUtils.isEmpty(app.getLoginUid()) 
				|| !(app.getLoginUid().equals(app.pendingKey))) {
				// super.onResume is still called before finishing, because the platform requires
				// it in every onResume.
				super.onResume();
				finish();	
				return;
		}
		
		if (imageLoader != null) {
			imageLoader.setPaused(false);
		}
		// Reloads on every resume, so changes made while the activity was paused are shown.
		loadApp();
		if (appInfo != null) {
		}
		
		//注册接受制作服务广播
        IntentFilter createFilter = new IntentFilter();    
        createFilter.addAction("com.pririto.factory.create_service_broadcast");	
        // The flag prevents registering the same receiver twice if onResume runs again without an
        // onPause in between.
        if (!receiverRegistered && createReceiver != null) {
        	registerReceiver(createReceiver, createFilter);
        	receiverRegistered = true;
        }		
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		BaseApplication.saveState(outState, app);
		// These keys match the ones onCreate reads, and null ids are not written.
		if (appUuid != null) {
			outState.putString("app_uuid", appUuid);
		}
		if (appId != null) {
			outState.putString("app_id", appId);
		}
		super.onSaveInstanceState(outState);
	}
	
}
