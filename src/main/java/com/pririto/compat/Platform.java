/*
 * Reports whether the device runs Android Froyo or a later API level.
 */
package com.pririto.compat;

import android.os.Build;

public class Platform {

	/**
	 * Environment.getExternalStoragePublicDirectory came with Froyo.
	 */
	public static boolean supportsPublicDirectories() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}
}
