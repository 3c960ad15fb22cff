/*
 * Callback that receives a row's AppInfo and the id of the clicked button.
 */
package com.pririto.factory;

import com.pririto.util.AppInfo;

public interface OnItemActionListener {
	void onItemAction(AppInfo item,int viewId);
}
