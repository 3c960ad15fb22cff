/*
 * Closes the settings screen when back is released twice within 1500 ms on its dialog, timing
 * presses through lastClickTime.
 */
package com.pririto.factory;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SettingBackKeyListener implements DialogInterface.OnKeyListener {
    final Setting activity;

    SettingBackKeyListener(Setting activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event != null && KeyEvent.ACTION_UP == event.getAction()) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                long now = System.nanoTime();
                // Example: a second release 2000 ms after the first gives diff 2000, which is not
                // under 1500. It only resets lastClickTime, so a further release must follow
                // within 1500 ms.
                long diff = (now - activity.lastClickTime) / 1000000;
                if (diff < 1500) {
                    activity.finish();
                } else {
                    activity.lastClickTime = System.nanoTime();
                }
            }
        }
        return false;
    }

}
