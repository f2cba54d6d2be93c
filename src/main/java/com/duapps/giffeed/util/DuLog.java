/*
 * Routes every message through the single Android log tag "DuBase", prefixed with the calling
 * thread name and a caller-supplied label; info and debug are gated by the enabled switch, while
 * error and exception always write.
 */
package com.duapps.giffeed.util;

import android.util.Log;

/**
 * 输出日志
 */
public class DuLog {

    /**日志输出开关*/
    private static boolean enabled = false;

    /**tag*/
    private static String tag = "DuBase";

    /**verbose*/
    private static boolean verbose = false;

    /**
     * 输出信息日志
     * @param tag 标签
     * @param msg 消息
     */
    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(DuLog.tag, format(tag, msg));
        }
    }

    /**
     * 输出调试日志
     * @param tag 标签
     * @param msg 消息
     */
    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(DuLog.tag, format(tag, msg));
        }
    }

    /**
     * 输出异常日志
     */
    public static void error(String tag, String msg) {
        Log.e(DuLog.tag, format(tag, msg));
    }

    /**
     * 格式化输出
     */
    private static String format(String tag, String msg) {
        // Output shape is "{thread}[label] message", e.g. "{main}[Util] get locale exception".
        return new StringBuffer().append("{")
                .append(Thread.currentThread().getName()).append("}")
                .append("[").append(tag).append("] ")
                .append(msg).toString();
    }

    /**
     * 输出异常
     */
    public static void exception(String tag, Exception ex) {
        // Goes through error, so stack traces are logged even when the switch is off.
        String msg = Log.getStackTraceString(ex);
        error(tag, msg);
    }
}
