package com.pririto.cache;

import android.content.Context;
import android.os.Environment;

import com.pririto.factory.UpdateChecker;

import java.io.File;

public class DiskCacheFactory {

	/**
	 * The folder name under the external cache when storage is mounted or built in, else under the
	 * internal cache (UpdateChecker's helpers, as DownloadTask picks the update folder). It is created, never null.
	 */
	public static File create(Context context, String name) {
		File root = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !UpdateChecker.isStorageRemovable()) {
			root = UpdateChecker.getCacheDirectory(context);
		}
		File dir = new File(root != null ? root : context.getCacheDir(), name);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			dir = new File(context.getCacheDir(), name);
			dir.mkdirs();
		}
		return dir;
	}
}
