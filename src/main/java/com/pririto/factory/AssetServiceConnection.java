/*
 * Stores the IBinder handed over at bind time in the activity's creator field as a ServiceBinder;
 * a disconnect leaves that field as it was.
 */
package com.pririto.factory;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 服务绑定实现
 */
class AssetServiceConnection implements ServiceConnection{
	final CreateSelectAssetActivity activity;
    
	AssetServiceConnection(CreateSelectAssetActivity activity){
		this.activity = activity;
	}

	public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
	    // The cast throws ClassCastException if the bound service returns any other binder type.
	    activity.creator = (ServiceBinder) ibinder;
	}
	
	public void onServiceDisconnected(ComponentName componentname) {
	}

}
