/*
 * Writes log lines through android.util.Log, tagged with the source class's simple name or the
 * fixed tag; the varargs form logs at debug priority through the fixed-tag form.
 */
package com.daldato.accessibility;

import android.util.Log;

/**
 * Log output of the accessibility event framework, tag "accessibility" unless a class is given.
 */
public class AccessLogger {
    private static final String TAG = "accessibility";

    public static void log(Class<?> source, int priority, String format, Object[] args) {
        // With no arguments the format is printed as it is, so a lone % in a message is never
        // passed to String.format.
        Log.println(priority, source.getSimpleName(), args.length == 0 ? format : String.format(format, args));
    }

    public static void log(int priority, String format, Object[] args) {
        Log.println(priority, TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void log(String format, Object... args) {
        log(Log.DEBUG, format, args);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
