/*
 * Stand-in for the logger of the vendor ad SDK (com.duapps.ad, not served anywhere): logcat.
 */
package com.duapps.ad.base;

import android.util.Log;

public final class LogHelper {
    private LogHelper() {}

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
