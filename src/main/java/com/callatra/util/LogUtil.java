/*
 * Static wrappers over android.util.Log for error logs with a throwable and for debug logs.
 */
package com.callatra.util;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
