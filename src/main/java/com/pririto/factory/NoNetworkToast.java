/*
 * Runnable that shows a short toast with a fixed no-network message, using the task's activity as
 * context.
 */
package com.pririto.factory;

import android.widget.Toast;

class NoNetworkToast implements Runnable {
    final PartnerLoginTask task;

    NoNetworkToast(PartnerLoginTask task) {
        this.task = task;
    }

    public void run() {
        Toast.makeText(task.activity,
                "无法连接到网络", Toast.LENGTH_SHORT).show();
    }
}
