/*
 * Runs after logout to set BaseApplication.isStarted, return result code 1 from the Setting screen
 * and close it.
 */
package com.pririto.factory;

class LogoutFinishRunnable implements Runnable {
    final LogoutPreferenceListener listener;

    LogoutFinishRunnable(LogoutPreferenceListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        BaseApplication.isStarted = true;
        listener.setting.setResult(1);
        listener.setting.finish();
    }

}
