/*
 * Handler that passes an AppInfo sent with what code 1 to the activity's showAppInfo; any other
 * code, or an object of another type, is ignored.
 */
package com.pririto.factory;

import android.os.Handler;
import android.os.Message;

import com.pririto.util.AppInfo;

class CreatingInfoHandler extends Handler {
    final CreatingInfoActivity activity;

    CreatingInfoHandler(CreatingInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.obj != null && msg.obj instanceof AppInfo)
                    this.activity.showAppInfo((AppInfo) msg.obj);
                break;
        }
    }

}
