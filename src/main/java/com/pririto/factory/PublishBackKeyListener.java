/*
 * Closes the suggestion screen when back is released twice within 1500 ms on the dialog this
 * listener is attached to.
 */
package com.pririto.factory;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PublishBackKeyListener implements DialogInterface.OnKeyListener {
    final PublishSuggestionActivity activity;

    PublishBackKeyListener(PublishSuggestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event != null && KeyEvent.ACTION_UP == event.getAction()) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                long now = System.nanoTime();
                // The nanoTime difference is divided by 1,000,000 to get milliseconds. Example:
                // two releases 800 ms apart give 800, which is under 1500, so the activity
                // finishes; a press that comes too late only records the new time.
                long diff = (now - activity.lastTime) / 1000000;
                if (diff < 1500) {
                    activity.finish();
                } else {
                    activity.lastTime = System.nanoTime();
                }
            }
        }
        // Returning false leaves the key to the dialog's own handling.
        return false;
    }

}
