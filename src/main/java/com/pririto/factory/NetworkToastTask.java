/*
 * Runnable that shows a short no-network toast, using the activity of the given login task.
 */
package com.pririto.factory;

import android.widget.Toast;

class NetworkToastTask implements Runnable {
	
	final AuthorizePartnerLoginTask task;

	NetworkToastTask(AuthorizePartnerLoginTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		Toast.makeText(task.activity, "无法连接到网络", Toast.LENGTH_SHORT)
				.show();
	}
}
