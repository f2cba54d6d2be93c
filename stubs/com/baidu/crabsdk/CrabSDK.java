/*
 * Stand-in for the Baidu crash-report SDK (com.baidu.crabsdk), which is not served anywhere.
 * Only the members the app calls. Instead of uploading, it writes each uncaught crash, with the
 * settings and the page trail the app gave it, to files/crab/crash-<time>.txt and then hands the
 * crash on to the previous handler.
 */
package com.baidu.crabsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CrabSDK {
    private static Context appContext;
    private static String appKey, uid, channel, lastPage, lastTouch;
    private static boolean debug, collectScreenshot, sendPrivacy, wifiOnly;
    private static final Map<String, String> customKV = new LinkedHashMap<>();

    private CrabSDK() {}

    /** Throws NullPointerException for a null context, like a failed init. */
    public static synchronized void init(Context context, String key) {
        appContext = context.getApplicationContext();
        appKey = key;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            writeCrash(thread, e);
            if (previous != null) previous.uncaughtException(thread, e);
        });
    }

    private static synchronized void writeCrash(Thread thread, Throwable e) {
        if (appContext == null) return;
        File dir = new File(appContext.getFilesDir(), "crab");
        dir.mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".txt")))) {
            out.println("appKey=" + appKey + " uid=" + uid + " channel=" + channel + " thread=" + thread.getName());
            out.println("page=" + lastPage + " touch=" + lastTouch + " screenshot=" + collectScreenshot
                    + " privacy=" + sendPrivacy + " wifiOnly=" + wifiOnly);
            for (Map.Entry<String, String> kv : customKV.entrySet()) out.println(kv.getKey() + "=" + kv.getValue());
            e.printStackTrace(out);
        } catch (Exception ignored) {
        }
    }

    public static void setUid(String value) { uid = value; }
    public static void setChannel(String value) { channel = value; }
    public static void setDebugMode(boolean value) { debug = value; }
    public static void setCollectScreenshot(boolean value) { collectScreenshot = value; }
    public static void setSendPrivacyInformation(boolean value) { sendPrivacy = value; }
    public static void setUploadCrashOnlyWifi(boolean value) { wifiOnly = value; }
    public static synchronized void setUsersCustomKV(String key, String value) { customKV.put(key, value); }

    private static void page(String what, Object page) {
        lastPage = page.getClass().getName();
        if (debug) Log.d("CrabSDK", what + " " + lastPage);
    }

    public static void doActivityStart(Activity activity) { page("start", activity); }
    public static void doActivityStop(Activity activity) { page("stop", activity); }
    public static void onResume(Context context) { page("resume", context); }
    public static void onPause(Context context) { page("pause", context); }

    public static void dispatchTouchEvent(MotionEvent ev, Activity activity) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) lastTouch = activity.getClass().getSimpleName() + "@" + (int) ev.getX() + "," + (int) ev.getY();
    }
}
