/*
 * Lets the user pick photos for the app being created: image folders are listed, tapping one fills
 * a grid with that folder's images, and picks collect in a second grid of selected items. The
 * create button copies the selection into the shared BaseApplication.currentApp, hands it to the
 * bound CreateService through creator, then opens the progress screen. onCreate must pass the
 * login gate, build views with initViews before restoring a saved selection into selectedAdapter,
 * start the folder and limit loaders, and bind the service; onDestroy unbinds it. Back, by button
 * or key, first returns the switcher to its first child before leaving.
 */
package com.pririto.factory;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.pririto.image.ImageLoader;
import com.pririto.util.StringUtils;
import com.pririto.util.TaskInfo;

import java.util.ArrayList;

/**
 * 选择图片
 */
public class CreateSelectAssetActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View backButton;
	private TextView titleView;
	TextView nextButton;
	BaseApplication app;
	
	private ViewSwitcher viewSwitcher;
	
	ImageLoader imageLoader;
	
	private ListView folderList;
	FolderListAdapter folderAdapter;
	
	QueueGridAdapter galleryAdapter;
	GridView galleryGrid;
	int thumbnailSize;
	int thumbnailSpacing;
	int maxSelect = 15;
	View loadProgress;
	
	/**
	 * Not assigned by any method of this class; startCreate goes no further while it is null.
	 */
	ServiceBinder creator;
	
	View selectedLayout;
	TextView opTip;
	GridView selectedGrid;
	ImageView showMoreButton;
	int selectedSpacing;
	int selectedAppIconSize;
	int selectedLayoutBigHeight;
	int selectedLayoutSmallHeight;
	
	CreatingAssetAdapter selectedAdapter;
	
	final Handler handler = new AssetListHandler(this);
	
	/**
	 * Final, so one list instance lasts for the whole life of the activity.
	 */
	final ArrayList folders = new ArrayList(); 
	
	private ServiceConnection serviceConnection = new AssetServiceConnection(this);
	/**
	 * Set only when bindService accepts the request, so onDestroy unbinds only a binding that was
	 * made.
	 */
	private boolean serviceBound = false;
	
	/**
	 * These listeners, like the handler and connection above, are built with this activity when it
	 * is constructed, before onCreate has bound any view.
	 */
	View.OnClickListener clickListener = new ToggleHeightListener(this);
	
	private AdapterView.OnItemClickListener galleryItemClickListener = new SelectItemClickListener(this);
	private AdapterView.OnItemClickListener thumbItemClickListener = new SinglePhotoClickListener(this);
	private AdapterView.OnItemClickListener selectedItemClickListener = new DeselectItemClickListener(this);
	
	public static String lastPath = null, lastName = null, lastId = null;
	public static int defaultMaxSelect = 15;
	
	/**
	 * Debounce state for onClick: the time and view id of the last accepted click.
	 */
	private long lastClickTime;
	private int lastClickId;
	/**
	 * Separate debounce timestamp for folder-row taps in onItemClick.
	 */
	private long lastItemClickTime;

	/**
	 * Builds the gallery grid, where folder images are multi-selected, and the grid of already
	 * selected items. Both adapters take imageLoader, so onCreate must set that field first, and
	 * selectedAdapter must exist before a saved selection is restored into it.
	 */
	private void initViews() {
		galleryGrid = (GridView)findViewById(R.id.gridGallery);
		galleryGrid.setFastScrollEnabled(true);
		galleryAdapter = new QueueGridAdapter(getApplicationContext(), imageLoader);
		galleryGrid.setOnItemClickListener(galleryItemClickListener);
		galleryAdapter.setMultiSelectMode(true);
		galleryGrid.setAdapter(galleryAdapter);
		galleryGrid.setOnScrollListener(new ScrollPauseListener(this));
		galleryGrid.getViewTreeObserver().addOnGlobalLayoutListener(new GridColumnsLayoutListener(this));
		
		
		selectedLayout = findViewById(R.id.selectedLayout);
		opTip =  (TextView)findViewById(R.id.select_op_tip);
		showMoreButton = (ImageView)findViewById(R.id.iv_select_asset_show_more);
		showMoreButton.setOnClickListener(clickListener);
		selectedGrid = (GridView)findViewById(R.id.grid_select_asset_selected);
		selectedAdapter = new CreatingAssetAdapter(getApplicationContext(), imageLoader);
		selectedAdapter.setShowCover(false);
		selectedGrid.setOnItemClickListener(selectedItemClickListener);
		selectedGrid.setAdapter(selectedAdapter);
		selectedGrid.setOnScrollListener(new AssetListScrollListener(this));
		selectedGrid.getViewTreeObserver().addOnGlobalLayoutListener(new AssetGridLayoutListener(this));
	}
	
	/**
	 * The photo limit is loaded only when a login uid is set.
	 */
	private void loadMaxSelect() {
		if (!StringUtils.isEmpty(app.getLoginUid())) {
			// Runs off the main thread; until something changes it, maxSelect keeps its initial
			// 15.
			new Thread(new MaxCountLoader(this)).start();
		}
	}	
	
	private void loadFolders() {		
		// The folder scan runs on a worker thread so onCreate returns without waiting for it.
		Thread t = new Thread(new ImageFolderLoader(this));
		t.start();
	}	

	/**
	 * 开始制作
	 */
	private void startCreate() {		
		// Checks run in order: login, a non-empty selection, then network; each failure shows its
		// own message and leaves the screen open.
		if(!app.isLoggedIn()){			
			BaseApplication.showLoginFailed(this);
		} else {
			if(selectedAdapter.getItems().isEmpty()) {
				Toast.makeText(this, "请至少选择一张图片!", Toast.LENGTH_SHORT).show();
				return ;
			}
			try {
				if(BaseApplication.isNetworkAvailable()) {				
					// The key and session id are stamped on currentApp first, then every selected
					// item takes the app's uuid as its title. currentApp.items is refilled from the
					// selection, so a repeated tap does not add the photos twice.
					BaseApplication.currentApp.setKey(app.getLoginUid());
					BaseApplication.currentApp.setToken(app.getSessionId());
					BaseApplication.currentApp.items.clear();
					for(TaskInfo item: (ArrayList<TaskInfo>)selectedAdapter.getItems()) {					
						// This writes into the TaskInfo objects held by selectedAdapter, so the
						// selected list itself now carries the uuid as title.
						item.setTitle(BaseApplication.currentApp.getUuid());
						BaseApplication.currentApp.items.add(item);
					}
					// If the app is not complete or creator is still null, no task is queued and
					// no message appears.
					if(BaseApplication.currentApp.isComplete() && creator != null) {
						// On success the next screen gets the uuid and app id as extras when each
						// is set, and this screen finishes; a false return falls through to the
						// failure toast.
						if(creator.getService().addTask(BaseApplication.currentApp)) {
							Toast.makeText(this, "开始制作", Toast.LENGTH_SHORT).show();				
							Intent intent = new Intent(CreateSelectAssetActivity.this, CreatingInfoActivity.class);
							if(BaseApplication.currentApp.getUuid()!=null)
								intent.putExtra("app_uuid", BaseApplication.currentApp.getUuid());
							if(BaseApplication.currentApp.getAppId()!=null)
								intent.putExtra("app_id", BaseApplication.currentApp.getAppId());
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
							return ;
						}
						Toast.makeText(this, "制作失败!", Toast.LENGTH_SHORT).show();	
					}
				} else {				
					Toast.makeText(this, "无法连接到网络!", Toast.LENGTH_SHORT).show();	
				}
			} catch(Exception ex) {
				// Any exception in these steps, including a null currentApp reaching setKey, ends
				// in the generic request-error toast.
				ex.printStackTrace();
				Toast.makeText(this, "请求异常!", Toast.LENGTH_SHORT).show();	
			}
		}
	}
	
	@Override
	public void onClick(View v) {		
		if(v==null)return ;
		// Any click within 500 ms of the last accepted one is dropped, and a repeat on the same
		// view within 1000 ms. Example: after back is accepted at 0 ms, next at 600 ms goes
		// through, while back at 800 ms is dropped by the second rule.
		if(System.currentTimeMillis()-lastClickTime<500)return ;
		if(v.getId()==lastClickId&&System.currentTimeMillis()-lastClickTime<1000)return ;
		lastClickId = v.getId();
		lastClickTime = System.currentTimeMillis();
		switch(v.getId()){			
		case R.id.btn_titlebar_back:
			// Inside the folder grid, back slides to the previous switcher child; only at the
			// first child does it leave, opening the name step explicitly and finishing this
			// screen.
			if(viewSwitcher != null && viewSwitcher.getDisplayedChild() != 0) {
				viewSwitcher.setInAnimation(this, R.anim.push_left_in);
				viewSwitcher.setOutAnimation(CreateSelectAssetActivity.this, R.anim.push_right_out);
				viewSwitcher.showPrevious();
				return ;
			}
			Intent intent = new Intent(CreateSelectAssetActivity.this, CreateSetNameActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);				
			break;			
		case R.id.btn_titlebar_next:
			startCreate();	
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView for the window feature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_create_select_asset);	
		
		app = (BaseApplication)getApplication();
		
		thumbnailSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		thumbnailSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
		
		// After a process restore, the app's cache and state are rebuilt from the bundle first,
		// because the login check below reads them.
		if(BaseApplication.isRestoring) {
			app.initDataCache(this);
			BaseApplication.restoreState(savedInstanceState, app);
		}
		// Continues only when the login uid is non-empty and equals app.pendingKey; otherwise temp
		// data is cleared and the screen closes before any view is bound, leaving serviceBound
		// false for onDestroy.
		if(!StringUtils.isEmpty(app.getLoginUid())&& app.getLoginUid().equals(app.pendingKey)){
		
		} else {
			BaseApplication.clearTempApk();
			finish();
			return ;
			
		}
		
		// Must be set here, before initViews hands it to both adapters.
		imageLoader = app.getImageLoader();
		imageLoader.setImageSize(getResources().getDimensionPixelSize(R.dimen.app_icon_size));
		
		selectedAppIconSize = getResources().getDimensionPixelSize(R.dimen.select_asset_selected_app_icon_size);
		selectedSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
		selectedLayoutBigHeight = getResources().getDimensionPixelSize(R.dimen.select_asset_selected_layout_big_height);
		selectedLayoutSmallHeight = getResources().getDimensionPixelSize(R.dimen.select_asset_selected_layout_small_height);
		
		backButton = findViewById(R.id.btn_titlebar_back);
		nextButton = (TextView)findViewById(R.id.btn_titlebar_next);
		titleView = (TextView)findViewById(R.id.tv_titlebar_title);
				
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		nextButton.setText(R.string.create_create);
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(this);
		titleView.setText(R.string.title_activity_create_select_asset);
			
		viewSwitcher = (ViewSwitcher)findViewById(R.id.asset_view_switcher);
		viewSwitcher.setDisplayedChild(0);
		folderList = (ListView)findViewById(R.id.lv_select_list);
		folderList.setOnItemClickListener(this);
		folderList.setOnScrollListener(new ScrollLoadListener(this));
		
		folderAdapter = new FolderListAdapter(this, this);
		folderList.setAdapter(folderAdapter);
		
		loadProgress = findViewById(R.id.loadprogress);
		// Shown by default and hidden right away only when a saved selection is restored below.
		loadProgress.setVisibility(View.VISIBLE);
		initViews();
		// onSaveInstanceState writes this key only for a non-empty selection, so its absence means
		// nothing was picked. The tip text is chosen by the restored count.
		if(savedInstanceState != null && savedInstanceState.getSerializable("GALLERY_LIST") != null) {
			loadProgress.setVisibility(View.GONE);
			selectedAdapter.setItems((ArrayList<TaskInfo>)savedInstanceState.getSerializable("GALLERY_LIST"));
			if(selectedAdapter.getCount() <= 0) {
				opTip.setText("请选择图片");
			} else {
				opTip.setText("点击可以删除图片");
			}			
		} 
		
		// Runs on every create, restores included, so folders are scanned again each time.
		loadFolders();
		
		Intent intent = new Intent();
		intent.setClass(this, CreateService.class);
		// bindService returns true when the request is accepted; BIND_AUTO_CREATE starts the
		// service if it is not running.
		if(bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE)) {
			serviceBound = true;
		}
		
		loadMaxSelect();
	}
	
	@Override
	protected void onDestroy() {
		// Unbinds whenever the bind succeeded, connected yet or not.
		if(serviceConnection != null && serviceBound) {
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}

	// folder item click
	@Override
    public void onItemClick(AdapterView adpaterView, View view, int pos, long id) {		
		// Folder taps have their own 500 ms debounce, separate from onClick.
		if(System.currentTimeMillis()-lastItemClickTime<500)return ;
		lastItemClickTime = System.currentTimeMillis();
		// A row without an ImageFolder under image_folder_data is treated as broken data: a toast
		// shows and the screen closes.
		if(view==null || view.getTag(R.id.image_folder_data) == null || !(view.getTag(R.id.image_folder_data) instanceof ImageFolder)) {
			Toast.makeText(this, "图片数据异常！", Toast.LENGTH_SHORT).show();
			this.finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);	
			return ;
		}
		ImageFolder folder = (ImageFolder)view.getTag(R.id.image_folder_data);
		// Each image becomes a new TaskInfo, and one whose sourcePath matches an already selected
		// item gets paused = true. Example: with /a.jpg selected and a folder of /a.jpg and
		// /b.jpg, the grid gets two items and only the first is marked. A null images list leaves
		// grid and switcher unchanged.
		if(folder.images != null) {
			ArrayList list = new ArrayList();
			for(ImageEntry item: (ArrayList<ImageEntry>)folder.images) {
				TaskInfo tmp = new TaskInfo(item.path);
				if(selectedAdapter != null && selectedAdapter.getItems().size()>0) {
					boolean found = false;					
					for(TaskInfo x: (ArrayList<TaskInfo>)selectedAdapter.getItems()) {
						if(x.sourcePath != null && x.sourcePath.equals(tmp.sourcePath)) {
							found = true;
							break;
						}
					}
					if(found) {
						tmp.paused = true;
					}
				}
				list.add(tmp);
			}
			galleryAdapter.setItems(list);
			galleryAdapter.notifyDataSetChanged();
			// The adapter is refilled before the switcher slides forward.
			viewSwitcher.setInAnimation(this, R.anim.push_right_in);
			viewSwitcher.setOutAnimation(CreateSelectAssetActivity.this, R.anim.push_left_out);
			viewSwitcher.showNext();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval = true;
        switch(keyCode){
        // Mirrors the title-bar back button without its debounce. Returning true consumes the key,
        // so the default back handling does not also run.
        case KeyEvent.KEYCODE_BACK:
    		if(viewSwitcher != null && viewSwitcher.getDisplayedChild() != 0) {
    			viewSwitcher.setInAnimation(this, R.anim.push_left_in);
    			viewSwitcher.setOutAnimation(CreateSelectAssetActivity.this, R.anim.push_right_out);
    			viewSwitcher.showPrevious();
    			return retval;
    		}
    		Intent intent = new Intent(CreateSelectAssetActivity.this, CreateSetNameActivity.class);
			startActivity(intent);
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
	protected void onPause() {
		if(imageLoader != null) {			
			// The loader stays paused while the screen is hidden, and onResume lets it continue.
			imageLoader.setPaused(true);
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{	
		if(!StringUtils.isEmpty(app.getLoginUid())&& app.getLoginUid().equals(app.pendingKey)){
			
		} else {
			// super.onResume must still be called on this closing path, since the framework throws
			// if an override skips it.
			super.onResume();
			BaseApplication.clearTempApk();
			finish();		
			return;
		}
			
		if(imageLoader != null) {			
			imageLoader.setPaused(false);
		}
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// App state is saved first so restoreState in onCreate can rebuild it after the process is
		// recreated.
		BaseApplication.saveState(outState, app);
		// Only a non-empty selection is stored under GALLERY_LIST, which onCreate reads back.
		if(selectedAdapter != null && selectedAdapter.getItems().size()>0) {
			outState.putSerializable("GALLERY_LIST", selectedAdapter.getItems());  
		}            
        super.onSaveInstanceState(outState);
	}
}
