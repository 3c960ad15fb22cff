/*
 * Holds process-wide state for the app: login fields mirrored into ConfigStore preferences, a
 * shared list of MakeStatus items, the current app copy, and a cache of serialized objects in
 * app-private files. The static helpers reach the running Application through the instance field
 * set in the constructor. The get...List and info methods share one pattern: read the file cache
 * when there is no network, or when a cache file exists and flag is false; otherwise call
 * ApiClient, save the result, and fall back to the cache if the call throws. initDataCache must
 * run with an Activity before getImageLoader returns non-null, and saveState/restoreState carry
 * login and temp-folder state through a Bundle.
 */
package com.pririto.factory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.pririto.cache.CacheConfig;
import com.pririto.cache.DiskCacheFactory;
import com.pririto.image.ImageLoader;
import com.pririto.util.ApiClient;
import com.pririto.util.AppInfo;
import com.pririto.util.AppInfoCopy;
import com.pririto.util.AppListResult;
import com.pririto.util.CategoryListResult;
import com.pririto.util.ConfigStore;
import com.pririto.util.LocalDbHelper;
import com.pririto.util.MakeStatus;
import com.pririto.util.PhotoListResponse;
import com.pririto.util.QuotaInfo;
import com.pririto.util.StringUtils;
import com.pririto.util.UserInfo2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONException;

public class BaseApplication extends Application
{

 
	public static String webUrl;
	private static BaseApplication instance;
	
	public static String sharedPrefix = "";

	/**
	 * Saved into and restored from the Bundle by saveState/restoreState; clearTempApk deletes its
	 * file when its status is "0".
	 */
	static AppInfoCopy currentApp = null;
	static final ArrayList<AppInfo> tempList = new ArrayList<AppInfo>();
	static AppListResult currentAppList = null;
	/**
	 * Holds MakeStatus items that are unique by getDetail(); every read or write goes through a
	 * synchronized block on this list.
	 */
	static final ArrayList cacheItems = new ArrayList();
	/**
	 * Set true in onCreate and back to false by restoreState.
	 */
	static volatile boolean isRestoring = false;
	static volatile boolean isStarted = false;
	private static String hexDigits = "0123456789ABCDEF";
	private ImageLoader imageLoader;
	private CacheConfig cacheConfig;
	private boolean cacheInitialized = false;
	File tempCacheDir = null;
	/**
	 * Absolute path of the temp cache directory; set by initDataCache or restoreState, and read by
	 * saveState only when non-empty.
	 */
	public static String tempDetailFolder = null;

	private int screenWidth;
	private int screenHeight;
	
	boolean loggedIn = false;
	private	String loginUid = "";

	private String sessionId = "";
	
	volatile boolean isCreated = false;
	volatile boolean isNameChanged = false;
	volatile boolean isTrimmed = false;

	String pendingKey;

	/**
	 * Publishing this instance lets the static helpers use it; before this runs,
	 * isNetworkAvailable returns false and removeAppFiles does nothing.
	 */
	public BaseApplication()
	{
		super();
		instance = this;
		
	}

	/**
	 * Returns the first item whose detail equals appId, or null for an empty id or no match.
	 */
	static MakeStatus findCacheItem(String appId)
	{
		if (!StringUtils.isEmpty(appId))
		{
			synchronized(cacheItems)
			{
				for (Iterator iterator = cacheItems.iterator(); iterator.hasNext();)
				{
					MakeStatus cacheItem = (MakeStatus) iterator.next();
					if (appId.equals(cacheItem.getDetail()))
					{
						return cacheItem;
					}
					
				}
			}
		}
		return null;
	}
	/**
	 * Only non-empty strings are written, so restoreState gets null for those keys, and the login
	 * uid and session id come back as null rather than "".
	 */
	static void saveState(Bundle bundle,BaseApplication application){
		if(bundle!=null&&application!=null){
			if (!StringUtils.isEmpty(tempDetailFolder)) {
				bundle.putString("KEY_APP_tempdeailfolderstr", tempDetailFolder);
			}
			bundle.putBoolean("KEY_APP_islogin", application.isLoggedIn());
			if (!StringUtils.isEmpty(application.getLoginUid())) {
				bundle.putString("KEY_APP_getloginuid", application.getLoginUid());
			}
			if (!StringUtils.isEmpty(application.getSessionId())) {
				bundle.putString("KEY_APP_getsessionid", application.getSessionId());
			}
			if(currentApp !=null)
			bundle.putSerializable("KEY_APP_currapptocreate", currentApp);
		}
	}
	/**
	 * A missing boolean key reads as false, so an absent login flag restores as logged out;
	 * currentApp is replaced only when the Bundle holds one.
	 */
	static void restoreState(Bundle bundle,BaseApplication application){
		if(bundle!=null&&application!=null){
		      isRestoring=false;
		      tempDetailFolder = bundle.getString("KEY_APP_tempdeailfolderstr");
		      application.setLoggedIn( bundle.getBoolean("KEY_APP_islogin"));
		      application.setLoginUid( bundle.getString("KEY_APP_getloginuid"));
		      application.setSessionId( bundle.getString("KEY_APP_getsessionid"));
		     
		      if(bundle.getSerializable("KEY_APP_currapptocreate")!=null){
		      currentApp=(AppInfoCopy) bundle.getSerializable("KEY_APP_currapptocreate");}
		}
	}
	/**
	 * Ignores null items and items with an empty detail. The do-while runs until an item with the
	 * same detail is found; if none exists the new item is appended, otherwise copyFrom merges
	 * into the existing object, so references held elsewhere stay valid.
	 */
	static void putCacheItem(MakeStatus cacheItem)
	{
		if ((cacheItem == null) || StringUtils.isEmpty(cacheItem.getDetail()))
		{
			return;
		}
		synchronized(cacheItems)
		{
			Iterator iterator = cacheItems.iterator();
			MakeStatus temp;
			do
			{
				if (!iterator.hasNext())
				{
					//不存在
					cacheItems.add(cacheItem);
					return;
				}
				temp = (MakeStatus) iterator.next();

			}
			while(!cacheItem.getDetail().equals(temp.getDetail()));

			// 已存在，合并
			temp.copyFrom(cacheItem);

		}
	}

	/**
	 * Returns false for an empty path or a missing file; otherwise returns what File.delete
	 * reports.
	 */
	public static boolean deleteLocalFile(String filePath) {
		boolean result = false;
		if (!StringUtils.isEmpty(filePath) && new File(filePath).exists()) {
			result = new File(filePath).delete();
		}
		return result;
	}
	// 删除应用的本地文件(裁剪的图标)，其记录随后由调用者删除
	public static void removeAppFiles(String appId)
	{
		if (instance == null || StringUtils.isEmpty(appId))
		{
			return;
		}
		// Opens app.db3 at version 1, looks the app up by id and deletes the file named by its app
		// URL, then closes the helper.
		LocalDbHelper helper = new LocalDbHelper(instance, "app.db3", 1);
		AppInfo app = LocalDbHelper.queryApp(helper.getReadableDatabase(), null, appId);
		if (app != null)
		{
			deleteLocalFile(app.getAppUrl());
		}
		helper.close();
	}
	public static boolean isNetworkAvailable()
	{
		boolean result = false;
		BaseApplication application = instance;
		if (application != null)
		{

			ConnectivityManager cm = (ConnectivityManager) application.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			// A connection still being set up counts as available.
			result = ni != null && ni.isConnectedOrConnecting();
		}

		return result;
	}

	/**
	 * Builds webUrl once from R.string.web_url and needs instance to be set. Any '?' in the string
	 * leaves it unchanged; otherwise one is appended, so "a/b" becomes "a/b?" while "a?x=1" stays
	 * as is.
	 */
	public static void initWebUrl()
	{
		if (webUrl == null)
		{
			StringBuilder stringbuilder = new StringBuilder(instance.getString(R.string.web_url));
			int i = stringbuilder.indexOf("?");
			if (i < 0)
			{
				stringbuilder.append('?');
			}
			webUrl = stringbuilder.toString();

		}
	}
    /**
     * Needs an Activity whose Application is a BaseApplication; when nobody is logged in it shows
     * the login-failed toast instead.
     */
    public static void logout(Activity context){
    	BaseApplication application = (BaseApplication)context.getApplication();
    	if(application.isLoggedIn()){
    		application.clearLogin();
    		showToast(context,"已退出登录");
    	}else{
    		
    		showLoginFailed(context);
    	}
    }
    public static void showLoginFailed(Context context){
    	Toast.makeText(context, "登录失败!", Toast.LENGTH_SHORT).show();
    }
    public static void showToast(Context context,int msg){
    	Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    public static void showToast(Context context,String msg){
    	Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
	/**
	 * Deserializes the whole file to check it, so a file that fails to load counts as absent.
	 */
	private boolean hasCache(String key)
	{
		return loadObject(key) != null;
	}
	private boolean fileExists(String fileName)
	{
    
		return getFileStreamPath(fileName).exists();
	}

	private void setLoggedIn(boolean loggedIn)
	{
		this.loggedIn = loggedIn;
	}

	private void setLoginUid(String currLoginUid)
	{
		
		loginUid = currLoginUid;

		
	}
	private void setSessionId(String currSessionId)
	{
	

		sessionId = currSessionId;
	}
	/**
	 * Cache key is "userinfo_" plus the target id, so offline a user never fetched returns null.
	 * If the network call throws, the cached copy is returned when one exists, else the exception
	 * propagates.
	 */
	public UserInfo2 getUserInfo(String myUserId, String targetUserId,  boolean flag)throws IOException
	{
		String key = "userinfo_" + targetUserId;
		UserInfo2 userInfo = null;
		if (!isNetworkAvailable() || (hasCache(key) && !flag))
		{
			return (UserInfo2) loadObject(key);//没网或者缓存无需更新,就读缓存
		}
		try
		{
			userInfo = ApiClient.getUserInfo(myUserId, targetUserId);
			if (userInfo != null)
			{
				// 把信息加到缓存中
				userInfo.setMessage(key);
				saveObject(userInfo, key);
			}
		}
		catch (Exception e)
		{
			if (null == (userInfo = (UserInfo2) loadObject(key)))
			{
				throw e;
			}
		}
		return userInfo;
	}
	public AppListResult getAppList(String userId, String checkId, String pageIndex, boolean flag)throws IOException, JSONException
	{
		// For userId "u1" and page "0" the key is "app_list_u1_0_50"; 50 is also the page size
		// sent to the server.
		String key = "app_list_" + userId + "_" + pageIndex + "_50";
		AppListResult s = null;
		if (!isNetworkAvailable() || (hasCache(key) && !flag))
		{
			return (AppListResult) loadObject(key);// 没网或者缓存无需更新,就读缓存
		}
		try
		{
			s = ApiClient.getAppList(userId, checkId, pageIndex, String.valueOf(50));
			if (s != null)
			{
				// 把信息加到缓存中
				s.setMessage(key);
				// Only the first page is cached, so for later pages hasCache is false: online they
				// are always fetched, offline they return null.
				if ("0".equals(pageIndex))
				{
					saveObject(s, key);
				}
			}
		}
		catch (Exception e)
		{
			if ( null == (s = (AppListResult) loadObject(key)))
			{
				throw e;
			}
		}
		return s;
	}
	/**
	 * The key holds only the user id, so every appId for the same user shares one cached quota.
	 */
	public QuotaInfo getAppLimit(String userId, String appId, boolean flag) throws IOException, JSONException
	{
		QuotaInfo appLimit = null;
		if (!isNetworkAvailable() || (hasCache("applimit_" + userId) && !flag))
		{
			return (QuotaInfo) loadObject("applimit_" + userId);
		}
		try
		{
			if (null != (appLimit = ApiClient.getLimit(userId, appId)))
			{
				// Only a result of "0" is cached; other results are returned but not stored.
				if ("0".equals(appLimit.getResult()))
				{
					appLimit.setMessage("applimit_" + userId);
					saveObject(appLimit, "applimit_" + userId);
				}
			}
		}
		catch (Exception e)
		{
			if (null == (appLimit = (QuotaInfo) loadObject("applimit_" + userId)))
			{
				throw e;
			}

		}
		return appLimit;
	}
	public CategoryListResult getAppTypeList( boolean flag) throws IOException, JSONException
	{
		String key = "apptype_list_";
		CategoryListResult list = null;
		if (!isNetworkAvailable() || (hasCache(key) && !flag))
			{
				// Unlike the other fetchers, returns an empty CategoryListResult rather than null
				// when nothing is cached.
				return null == (list = (CategoryListResult) loadObject(key)) ? new CategoryListResult() : list;
			}
			
		try
			{
				list = ApiClient.getAppTypes();
				if (list != null)
				{
					list.setMessage(key);
				
					saveObject(list, key);
				}
			}
		catch (Exception e)
			{
				if (null == ( list= (CategoryListResult) loadObject(key)))
				{
					throw e;
				}
			}
		return list;
	}
	public PhotoListResponse getPicsList(String appId,String pageIndex, boolean flag) throws IOException, JSONException
	{
		// Same paging and caching rules as getAppList: page size 50, and only page "0" is written
		// to the cache.
		String key = "getPics_list_"+appId+"_"+pageIndex+"_50";
		PhotoListResponse r = null;
		if (!isNetworkAvailable() || (hasCache(key) && !flag))
			{
				return (PhotoListResponse) loadObject(key);// 没网或者缓存无需更新,就读缓存
			}
			try
			{
				r = ApiClient.getPics(appId,pageIndex,String.valueOf(50));
				if (r != null)
				{
					// 把信息加到缓存中
					r.setMessage(key);
					if ("0".equals(pageIndex))
					{
						saveObject(r, key);
					}
				}
			}
		catch (Exception e)
		{
			if (null == (r = (PhotoListResponse) loadObject(key)))
			{
				throw e;
			}
		}
		return r;
	}

	/**
	 * Runs its body only once per process; later calls return at once even with a different
	 * Activity.
	 */
	public void initDataCache(Activity activity)
	{
		if (cacheInitialized)
		{
			return;
		}
		
		cacheInitialized = true;
		initScreenSize(activity);

		Context context = getApplicationContext();
		String s = "DataCache";

		String key = "tempCache";
	
		cacheConfig = new CacheConfig(context, s);

		// Disables the config and caps memory use at 40 percent before the loader is built; the
		// loader itself is then told to enable caching.
		cacheConfig.enabled=false;

		cacheConfig.setMemoryPercent(0.4F);
		imageLoader = new ImageLoader(context, context.getResources().getDimensionPixelSize(R.dimen.app_icon_size));
		imageLoader.setCacheConfig(cacheConfig);
		imageLoader.setCacheEnabled(true);
		
		tempCacheDir = DiskCacheFactory.create(context, key);
		tempDetailFolder = tempCacheDir.getAbsolutePath();
		
		try
		{
			// Creates the temp directory if DiskCacheFactory returned one that does not exist yet.
			File f = new File(tempDetailFolder);
			if (!f.exists())
			{
				f.mkdirs();
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file is missing or cannot be read. On InvalidClassException, which
	 * means the stored object no longer matches its class, the file is deleted so the next fetch
	 * goes to the network and rewrites it.
	 */
	public Serializable loadObject(String filename)
	{
		Serializable serializable = null;

		if (!fileExists(filename))
		{
			return serializable;
		}
		ObjectInputStream objectInputStream = null;
		FileInputStream fis = null;

		try
		{
			fis = openFileInput(filename);
			objectInputStream = new ObjectInputStream(fis);
			serializable = (Serializable) objectInputStream.readObject();
		}
		catch (FileNotFoundException e)
		{

		}
		catch (Exception e)
		{
			e.printStackTrace();

			if (e instanceof InvalidClassException)
			{
				File data = getFileStreamPath(filename);
				data.delete();

			}
			
		}
		finally
		{
			
			// Each close has its own try so a failure on one stream, including a stream never
			// opened, still lets the other close.
			try
			{
				objectInputStream.close();
			}
			catch (Exception exception1)
			{
				
			}
			try
			{
				fis.close();
			}
			catch (Exception exception2)
			{
				
			}
			
		}
		
		return serializable;
	}
	public String getPref(String key)
	{
		ConfigStore store = ConfigStore.getInstance(this);
		return store.getProperty(key);
	}

	public boolean isLoggedIn()
	{
		return loggedIn;
	}
	public String getLoginUid()
	{
		return loginUid;
	}
	public String getSessionId()
	{
		return sessionId;
	}
	/**
	 * Sets the in-memory login fields and merges the Properties built by UserProperties from the
	 * user into ConfigStore.
	 */
	public void saveLogin(UserInfo2 userInfo2)
	{
	
		loginUid = userInfo2.getId();
	
		loggedIn = true;
		
		sessionId = userInfo2.getCheckId();

		putPrefs(new UserProperties(this,userInfo2));
	}
	/**
	 * Only user.isLogin is rewritten to "false"; the other stored user.* values stay, so
	 * refreshLogin can later restore the uid but leaves the user logged out.
	 */
	public void clearLogin()
	{
		sessionId = "";

		loggedIn = false;

		putPref("user.isLogin",String.valueOf(loggedIn));


		loginUid="";
	
	}
	public void putPref(String key, String value)
	{
		ConfigStore store = ConfigStore.getInstance(this);
		store.setProperty(key, value);
	}

	public void putPrefs(Properties ps)
	{
		ConfigStore store = ConfigStore.getInstance(this);
		store.mergeProperties(ps);
	}

	private void initScreenSize(Activity activity)
	{
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		setScreenHeight(dm.heightPixels);
		setScreenWidth(dm.widthPixels);
	}
	/**
	 * Overwrites the file in private mode; returns true after flush, and false if opening or
	 * writing throws.
	 */
	public boolean saveObject(Serializable ser, String file)
	{

		FileOutputStream fileOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try
		{
			fileOutputStream = openFileOutput(file, MODE_PRIVATE);
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(ser);
			objectOutputStream.flush();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				objectOutputStream.close();
			}
			catch (Exception exception)
			{

			}
			try
			{
				fileOutputStream.close();
			}
			catch (Exception exception1)
			{
				
			}
			
		}
	}

	//状态为"0"时删除当前应用的本地文件
	public static void clearTempApk()
	{
		// Deletes only an existing file whose path is non-empty and only while the current app's
		// status is "0".
		if (currentApp != null && !StringUtils.isEmpty(currentApp.getAppUrl()) && new File(currentApp.getAppUrl()).exists() && "0".equals(currentApp.getStatus()))
		{
			new File(currentApp.getAppUrl()).delete();
		}
	}
	public ImageLoader getImageLoader()
	{
		return imageLoader;
	}
	public int getScreenWidth()
	{
		return screenWidth;
	}

	public void setScreenWidth(int width)
	{
		screenWidth = width;
	}
	public void clearImageCache()
	{
		if (imageLoader != null)
		{
			imageLoader.clearCache();
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		isCreated = true;
		isRestoring=true; 
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	

	}

	public void setScreenHeight(int height)
	{
		screenHeight = height;
	}
	/**
	 * Rebuilds the user from stored preferences; the pairing of keys to setters here is what
	 * refreshLogin reads back through getId, isChecked and isEnabled.
	 */
	public UserInfo2 buildUserInfo()
	{
		UserInfo2 userInfo2 = new UserInfo2();
		userInfo2.setId(getPref("user.uid"));
		userInfo2.setState(getPref("user.partnerType"));
		userInfo2.setPhotoLarge(getPref("user.partnerUid"));
		userInfo2.setPhoto(getPref("user.partnerAccessToken"));
		userInfo2.setPhotoSmall(getPref("user.partnerExpiresIn"));
		userInfo2.setNiname(getPref("user.name"));
		userInfo2.setFace(getPref("user.face"));
		userInfo2.setTag(getPref("user.account"));
		// The stored password is decrypted with UserProperties.PWD_KEY and put in the mobile
		// field.
		String pwd = com.pririto.util.DesCrypto.decrypt(UserProperties.PWD_KEY, getPref("user.pwd"));
		userInfo2.setMobile(pwd);
		userInfo2.setToken(getPref("user.location"));
		userInfo2.setChecked(StringUtils.parseBoolean(getPref("user.isRememberMe")));
		userInfo2.setEnabled(StringUtils.parseBoolean(getPref("user.isLogin")));
		return userInfo2;
	}
	/**
	 * With no stored uid, or when user.isRememberMe is not true, clears login and returns null.
	 * Otherwise restores the uid and sets loggedIn from user.isLogin, which after clearLogin is
	 * "false". The session id is left as it is.
	 */
	public UserInfo2 refreshLogin()
	{
		UserInfo2 userInfo2 = buildUserInfo();
		if ((null == userInfo2) || StringUtils.isEmpty(userInfo2.getId()) || !userInfo2.isChecked())
		{
			clearLogin();
			userInfo2 = null;
		}
		else
		{
			loginUid = userInfo2.getId();
			if (userInfo2.isEnabled())
				{
					loggedIn = true;
				}
				else
				{
					loggedIn = false;
				}
		}

		return userInfo2;
	}

}
