/*
 * Links CreatingInfoActivity to its bound CreateService: on connect it stores the binder, loads
 * the app if needed, fills the picture list from the service's saved tasks or else from a remote
 * load, and refreshes the buttons; on disconnect it clears the binder.
 */
package com.pririto.factory;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class CreatingServiceConnection implements ServiceConnection {
    final CreatingInfoActivity activity;

    CreatingServiceConnection(CreatingInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.serviceBinder = (ServiceBinder) service;
        // 如果APPINFO还没有，那么先去加载
        if (this.activity.appInfo == null) {
            this.activity.loadApp();
        }
        if (this.activity.appInfo != null) {
        }
        // 如果ITEMLIST是空，则去重新加载PIC
        if (this.activity.serviceBinder != null && this.activity.itemList == null && (this.activity.pendingList == null || this.activity.pendingList.isEmpty()) && this.activity.appInfo != null) {
            this.activity.itemList = this.activity.serviceBinder.getService().queryTasks(this.activity.appInfo.getUuid(), this.activity.appInfo.getAppId());
            if (this.activity.itemList != null && !this.activity.itemList.isEmpty()) {
                this.activity.setItems(this.activity.itemList);
            } else {
                // The service holds no saved tasks for this app, so the picture list is fetched by
                // app id instead.
                this.activity.loadItemsAsync(this.activity.appInfo.getAppId());
            }
        }
        // Runs on every connect, whichever branch above was taken.
        this.activity.updateButtons();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.activity.serviceBinder = null;
    }
}
