/*
 * Runnable that reloads the activity's app icon through loadAppIcon.
 */
package com.pririto.factory;

class RefreshTask implements Runnable{
    final CreatingInfoActivity activity;

    RefreshTask(CreatingInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
		activity.loadAppIcon();
    }
}
