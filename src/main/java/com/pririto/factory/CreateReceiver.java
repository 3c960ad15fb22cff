/*
 * Broadcast receiver whose onReceive is empty, so every intent delivered to it is ignored.
 */
package com.pririto.factory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CreateReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}
