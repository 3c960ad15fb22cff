/*
 * Implements press-back-twice-to-exit on the waiting dialog. A back-key release within 1.5 s of
 * the previous one exits the app; otherwise it shows an exit hint toast and records the time in
 * the activity. Returning false leaves every key to the dialog's normal handling.
 */
package com.pririto.factory;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

class WaitingDialogKeyListener implements DialogInterface.OnKeyListener {
    final MainActivity activity;

    WaitingDialogKeyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Log.d("waitingDialog", "onKey, keyCode=" + keyCode + ", KeyEvent=" + event);
        if (null != event && KeyEvent.ACTION_UP == event.getAction()) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                final long curTime = System.nanoTime();
                // Dividing the nanoTime difference by 1,000,000 gives milliseconds. Presses 1.2 s
                // apart give 1200 and exit; presses 2 s apart give 2000 and show the hint.
                final long diff = (curTime - activity.lastDialogBackTime) / 1000000;
                if (diff < 1500) {
                    activity.exitApp();
                } else {
                    Toast appToast = new Toast(activity);
                    appToast.setView(activity.getLayoutInflater().inflate(R.layout.exit_toast, null));
                    appToast.setDuration(1500);
                    appToast.show();
                    activity.lastDialogBackTime = System.nanoTime();
                }
            }
        }

        return false;
    }
}
