/*
 * Builds an AppInfo whose fields and items are copied from another.
 */
package com.pririto.util;

public class AppInfoCopy extends AppInfo {

	public AppInfoCopy() {
		super();
	}

	public AppInfoCopy(AppInfo source) {
		super();
		copyFrom(source);
	}

}
