/*
 * Hands the bound service's binder to the activity and refreshes its app list once connected, then
 * clears the reference on disconnect.
 */
package com.pririto.factory;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class MainServiceConnection implements ServiceConnection {
    final MainActivity activity;

    MainServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        // The cast throws ClassCastException for any binder that is not a ServiceBinder. The field
        // is set before refreshAppList runs.
        activity.serviceBinder = (ServiceBinder) service;
        activity.refreshAppList();
    }

    public void onServiceDisconnected(ComponentName className) {
        activity.serviceBinder = null;
    }
}
