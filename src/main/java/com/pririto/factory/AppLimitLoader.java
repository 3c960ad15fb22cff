/*
 * Runnable that fetches the logged-in user's app limit through the application object and writes
 * it into the activity's appLimitConfig field.
 */
package com.pririto.factory;

class AppLimitLoader implements Runnable {
    final MainActivity activity;

    AppLimitLoader(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // On any exception, appLimitConfig keeps its previous value.
            activity.appLimitConfig = activity.app.getAppLimit(activity.app.getLoginUid(), "", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
