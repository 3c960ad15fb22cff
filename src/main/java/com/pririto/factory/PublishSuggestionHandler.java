/*
 * Drives the suggestion screen from messages. Code 11 shows progress. Code 13 hides it, shows the
 * text in obj and closes the screen. Code 12 hides it and shows the error but keeps the screen
 * open for another try. SuggestionSubmitThread sends 12 and 13 with String text, and other codes
 * are ignored.
 */
package com.pririto.factory;

import android.os.Handler;
import android.widget.Toast;

class PublishSuggestionHandler extends Handler {
    final PublishSuggestionActivity activity;

    PublishSuggestionHandler(PublishSuggestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        if (msg.what == 11) {
            activity.showProgress();
        } else if (msg.what == 13) {
            activity.hideProgress();
            Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
            activity.finish();
        } else if (msg.what == 12) {
            activity.hideProgress();
            Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
    }

}
