/*
 * Logging front: errors go to Android's error log, and debug messages are discarded.
 */
package com.pririto.factory;

import android.util.Log;

public class LogUtils {

    public static void error(String tag, String info) {
        Log.e(tag, info);
    }

    public static void debug(String tag, String info) {
    }


}
