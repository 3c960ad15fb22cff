/*
 * Coordinates in-app updates through one shared instance whose package-visible fields are read and
 * written by its listeners, its handlers and the download thread. checkUpdate stores the context,
 * reads the installed version and starts CheckThread. CheckResultHandler then fills the update
 * fields and calls showUpdateDialog. Confirming opens a browser or showDownloadDialog, which
 * starts DownloadTask. Progress and results come back through UpdateMessageHandler and end in
 * installApk. context is set only by checkUpdate, so that call must come before any dialog method.
 */
package com.pririto.factory;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pririto.util.VersionInfo;

import java.io.File;

public class UpdateChecker {

	String updateMessage = "";

	String downloadUrl = "";
	
	// 浏览器更新地址
	String browseUrl = "";

	ProgressBar progressBar;
	TextView progressText;

	Dialog downloadDialog;
	private Dialog updateDialog;
	private Dialog resultDialog;

	// 进度值
	int progress;
	// 是否取消更新
	boolean cancelled;
	/**
	 * updateDir, apkPath and tmpPath are filled in by DownloadTask each time it runs.
	 */
	String updateDir = "";
	// 本地安装文件完整路径
	String apkPath = "";
	String tmpPath = "";
	// 当前版本名
	private String versionName = "";

	/**
	 * Formatted by DownloadTask as text such as "3.00MB" for progressText.
	 */
	String totalSize;
	String downloadedSize;

	VersionInfo remoteVersion;
	/**
	 * Read from PackageInfo; if the lookup fails it keeps its last value, 0 on first use.
	 */
	int currentVersionCode;

	Context context;

	private final String filePrefix = "PRIRITO_FACTORY_";
	
	private static UpdateChecker instance;

	ProgressDialog checkingDialog;
	private Thread downloadThread;
	
	/**
	 * Creates the instance on first call. Each call resets cancelled so that an earlier cancel
	 * does not stop a new download.
	 */
	public static UpdateChecker getInstance(){
		if(instance == null){
			instance = new UpdateChecker();
		}
		instance.cancelled = false;
		return instance;
	}

	/**
	 * Created with the instance, so it uses the looper of the thread that first calls getInstance;
	 * its messages touch views.
	 */
	Handler handler = new UpdateMessageHandler(this);

	UpdateCallback callback;

	public static boolean supportsFroyo() {
		// Froyo or greater brought change in the API
		// for getting external cache dir, so
		// need to check for version and get the dir
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	public static boolean supportsGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
	 * Before Gingerbread removability cannot be queried, so storage counts as removable.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static boolean isStorageRemovable() {
		if (supportsGingerbread()) {
			return Environment.isExternalStorageRemovable();
		}
		return true;
	}

	/**
	 * From Froyo on, the platform's external cache dir is used; older builds build the same path
	 * by hand under the external storage root.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static File getCacheDirectory(Context context) {
		File cacheDir;
		if (supportsFroyo()) {
			cacheDir = context.getExternalCacheDir();
		} else {
			final String cacheDirPath = "/Android/data/"
					+ context.getPackageName() + "/cache/";
			cacheDir = new File(Environment.getExternalStorageDirectory()
					.getPath() + cacheDirPath);
		}
		return cacheDir;
	}

	/**
	 * Replaces any earlier result dialog. 0 means already up to date, 1 means the check failed,
	 * and other values give a dialog with no message.
	 */
	void showResultDialog(int result) {
		if (resultDialog != null) {
			resultDialog.dismiss();
			resultDialog = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("系统提示");
		if (result == 0) {
			builder.setMessage("您当前已经是最新版本");
		} else if (result == 1) {
			builder.setMessage("无法获取版本更新信息");
		}
		builder.setPositiveButton("确定", null);
		resultDialog = builder.create();
		resultDialog.show();
	}

	/**
	 * Fills versionName and currentVersionCode from the installed package; CheckResultHandler
	 * compares against the code.
	 */
	private void loadVersionInfo() {
		PackageInfo packInfo;
		try {
			packInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = packInfo.versionName;
			currentVersionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	// 更新信息
	final void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件版本更新");
		builder.setMessage(updateMessage);
		builder.setPositiveButton("立即更新", new UpdateConfirmListener(this));
		builder.setNegativeButton("以后再说", new UpdateLaterListener(this));
		updateDialog = builder.create();
		updateDialog.show();
	}

	/**
	 * The progress views are inflated before the download thread starts, because its message 1
	 * writes into them. Touching outside does not cancel.
	 */
	final void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("正在下载新版本");

		View v = LayoutInflater.from(context).inflate(
				R.layout.update_progress, null);
		progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		progressText = (TextView) v.findViewById(R.id.update_progress_text);
		builder.setView(v);
		builder.setNegativeButton("取消", new DownloadCancelListener(this));
		builder.setOnCancelListener(new DownloadDismissListener(this));
		downloadDialog = builder.create();
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.show();
		startDownload();
	}

	/**
	 * One runnable is shared; each startDownload runs it on a new thread.
	 */
	private Runnable downloadRunnable = new DownloadTask(this);

	private void startDownload() {
		downloadThread = new Thread(downloadRunnable);
		downloadThread.start();
	}

	// 安装文件
	final void installApk() {
		File apkFile = new File(apkPath);
		if (!apkFile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.parse("file://" + apkFile.toString()),
				"application/vnd.android.package-archive");
		this.context.startActivity(intent);
	}

	/**
	 * 
	 * @param updateApk
	 *            是否更新APK
	 */
	public void checkUpdate(Context context, boolean showDialog,
			boolean updateApk) {
		this.context = context;
		loadVersionInfo();
		// A checking dialog the user cancelled is dropped, so this check runs again.
		if (checkingDialog != null && !checkingDialog.isShowing()) {
			checkingDialog = null;
		}
		// checkingDialog UpdateDialog CheckResultDialog：同一时间只显示一个
		if (showDialog) {
			if (checkingDialog == null) {
				// Indeterminate and cancelable; a user cancel is what CheckResultHandler later
				// detects as a dropped check.
				checkingDialog = ProgressDialog.show(this.context, null,
						"正在检测，请稍后...", true, true);
			} else {
				// A dialog still referenced here is showing, so a second check with showDialog
				// returns without starting.
				if (checkingDialog.isShowing()
						|| (resultDialog != null && resultDialog.isShowing())) {
					return;
				}
			}

		}
		// The handler is created on the calling thread, which will receive the check result.
		Handler handler = new CheckResultHandler(this, showDialog, updateApk);
		CheckThread checkThread = new CheckThread(this, handler);
		checkThread.start();
	}

}
