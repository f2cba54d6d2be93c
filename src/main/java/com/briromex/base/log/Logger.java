/*
 * Static logging helper that writes to the Android log under one shared tag, prefixing each line
 * with the calling thread name and a caller tag. The info, warn, debug and reportEvent methods
 * output only when debugEnabled is set, while error output is unconditional. The fatal variants
 * throw when fatalThrows is set; otherwise they log the current stack, which is gated on debug
 * mode, and then an error line.
 */
package com.briromex.base.log;

import android.util.Log;

import java.util.Locale;

/**
*     通用日志操作类
*/
public class Logger {

	private static String tag  = "DuBase";
	private static boolean debugEnabled = false;
	/**
	 * When true, the fatal calls throw instead of logging, so execution stops at the failure.
	 */
	private static boolean fatalThrows = false;

    public static void setTag(String extraTag){
        tag = extraTag;
    }

	public static boolean isEnabled() {
		return debugEnabled;
	}

	public static void info(String debugTag,String message) {
		if (debugEnabled) {
			Log.i(tag, formatMessage(debugTag, message));
		}
	}

	public static void warn(String debugTag,String message) {
		if (debugEnabled) {
			Log.w(tag, formatMessage(debugTag, message));
		}
	}

	public static void debug(String debugTag,String message) {
		if (debugEnabled) {
			Log.d(tag, formatMessage(debugTag, message));
		}
	}

	public static void error(String debugTag,String message) {
		Log.e(tag, formatMessage(debugTag, message));
	}

	public static void errorWithCause(String debugTag,String message, Throwable res) {
		Log.e(tag, formatMessage(debugTag, message),res);
	}

    private static String formatMessage(String debugTag,String message){
        // Example: thread main, tag Net and message ok give {main}[Net] ok.
        StringBuffer sb = new StringBuffer(128);
        sb.append("{");
        sb.append(Thread.currentThread().getName());
        sb.append("}");
        sb.append("[");
        sb.append(debugTag);
        sb.append("]");
        sb.append(" ");
        sb.append(message);

        return sb.toString();
    }

	//  输出当前线程的调用堆栈（仅调试模式下可见）
	public static void logStackTrace(String debugTag) {
        // Each frame goes through debug, so nothing is printed unless debugEnabled is true.
        StackTraceElement[] stes = Thread.currentThread().getStackTrace();
        for(StackTraceElement ste : stes){
            debug(debugTag,ste.toString());
        }
	}

	public static void logException(String debugTag,Exception e) {
		// Goes through error, so the full stack text is logged even when debug output is off.
		error(debugTag,android.util.Log.getStackTraceString(e));
	}

    public static void fatalFormat(String debug_string , Object... args) {
        // Locale.US keeps number formatting the same whatever the device locale.
        String message = String.format(Locale.US , debug_string , args);
        if(fatalThrows) throw new IllegalStateException(message);
        logStackTrace("FATAL_ERROR");
        error("FATAL_ERROR" , message);
    }

	public static void fatal(String debug_string) {
        if(fatalThrows) throw new IllegalStateException(debug_string);
        logStackTrace("FATAL_ERROR");
        error("FATAL_ERROR", debug_string);
	}

	public static void fatalWithException(String debug_string, Exception e) {
        // The exception is logged before the fatalThrows check, so it is recorded even when this
        // call throws.
        logException("error_state" , e);
        if(fatalThrows) throw new IllegalStateException(debug_string);
        logStackTrace("FATAL_ERROR");
        error("FATAL_ERROR", debug_string);
	}

	public static void fatalIllegalArgument(String debug_string) {
        // Same flow as fatal, but throws IllegalArgumentException to mark a bad argument.
        if(fatalThrows) throw new IllegalArgumentException(debug_string);
        logStackTrace("FATAL_ERROR");
        error("FATAL_ERROR", debug_string);
	}

    public static void reportEvent(String category , String action , String label , String val){
        if(debugEnabled){
            info("REPORT_DEBUG_TAG", String.format(Locale.US , "category %s action %s label %s val %s" , category , action , label , val));
        }
    }
}
