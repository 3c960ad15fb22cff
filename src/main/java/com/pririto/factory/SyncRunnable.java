/*
 * Calls app.getAppTypeList(true) on whatever thread runs it, then logs and swallows any exception.
 */
package com.pririto.factory;

class SyncRunnable implements Runnable {
    final MainActivity activity;

    SyncRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 调用接口同步数据
        try {
            activity.app.getAppTypeList(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
