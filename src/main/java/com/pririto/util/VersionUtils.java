/*
 * Tells whether the device runs API level 12 (HONEYCOMB_MR1) or later.
 */
package com.pririto.util;

import android.os.Build;

public class VersionUtils {

	public static boolean hasHoneycombMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}
}
