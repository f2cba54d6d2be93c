/*
 * Writes tagged log lines through android.util.Log, filtered by a static level. Each line is
 * prefixed with a sequence number and, when debug is on, the calling file, line and method. The
 * public methods check the level and then call log. log builds the line in a per-thread
 * StringBuilder and numbers it while holding the class lock.
 */
package com.daldato.common.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class Logger {
    /**
     * The level is -1 with debug logging on, otherwise 2. At 2, only the error methods print.
     */
    public static int level = (AppConfig.debugLogging?-1:2);
    static ThreadLocal<StringBuilder> builderCache = new ThreadLocal<StringBuilder>();
    private static int sequence = 0;

    private static void log(int priority, String msg) {
        Throwable throwable = null;
        if(AppConfig.debug)
           throwable = new Throwable();
        StackTraceElement[] elms = null;
        if (throwable != null) {
            elms = throwable.getStackTrace();
        }

        // Index 2 skips log and the public wrapper, which leaves the frame of their caller.
        String fileName = throwable != null ? elms[2].getFileName() : "N/A";
        int lineNum = throwable != null ? elms[2].getLineNumber() : -1;
        String methodName = throwable != null ? elms[2].getMethodName() : "N/A";
        // Cuts the last five characters, so "Foo.java" becomes "Foo", while "N/A" stays as it is.
        if (fileName.length() > 5) {
            fileName = fileName.substring(0, fileName.length() - 5);
        }

        StringBuilder sb = (StringBuilder) builderCache.get();
        if (sb == null) {
            sb = new StringBuilder();
            builderCache.set(sb);
        }

        String finalMsg;
        // The lock keeps each sequence number unique and matched to the text built with it.
        synchronized (Logger.class) {
            sb.setLength(0);
            sb.append("[").append(sequence).append("][").append(fileName).append(':').append(lineNum).append('.').append(methodName).append("] ").append(msg);
            finalMsg = sb.toString();
            ++sequence;
        }

        // A priority other than DEBUG, ERROR or INFO prints nothing.
        switch (priority) {
            case Log.DEBUG:
                Log.d("DXL", finalMsg);
                break;
            case Log.ERROR:
                Log.e("DXL", finalMsg);
                break;
            case Log.INFO:
                Log.i("DXL", finalMsg);
        }

    }

    public static void info(String msg) {
        // info prints at levels -1 and 0, debug at -1 to 1, and error at -1 to 2; any other level
        // prints nothing.
        switch (level) {
            case 0:
            case -1:
                log(Log.INFO, msg);
            default:
        }
    }

    public static void debug(String msg) {
        switch (level) {
            case 0:
            case 1:
            case -1:
                log(Log.DEBUG, msg);
            default:
        }
    }

    public static void error(String msg) {
        switch (level) {
            case 0:
            case 1:
            case 2:
            case -1:
                log(Log.ERROR, msg);
            default:
        }
    }

    public static void debug(String msg, Throwable tr) {
        switch (level) {
            case 0:
            case 1:
            case -1:
                log(Log.DEBUG, msg + "\n" + stackTraceToString(tr));
            default:
        }
    }

    public static void error(String msg, Throwable tr) {
        switch (level) {
            case 0:
            case 1:
            case 2:
            case -1:
                log(Log.ERROR, msg + "\n" + stackTraceToString(tr));
            default:
        }
    }

    /**
     * Walks the cause chain and returns an empty string if any cause is an UnknownHostException.
     * Otherwise it returns the full trace of tr, and a null tr gives "".
     */
    public static String stackTraceToString(Throwable tr) {
        if (tr == null) {
            return "";
        } else {
            Throwable t = tr;

            do {
                if (t == null) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    tr.printStackTrace(pw);
                    return sw.toString();
                }

                if (t instanceof UnknownHostException) {
                    return "";
                }

                t = t.getCause();
            } while (true);
        }
    }
}
