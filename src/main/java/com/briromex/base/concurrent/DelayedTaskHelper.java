package com.briromex.base.concurrent;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread, or runs it on a background worker. The names differ by caller;
 * each is either a main-thread post or a background run.
 */
public class DelayedTaskHelper {

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /** Posts to the main thread. */
    public static void post(Runnable runnable) {
        mainHandler().post(runnable);
    }

    /** Posts to the main thread after delayMillis. */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }

    public static void postToUi(Runnable runnable) {
        post(runnable);
    }

    public static void postToMainThread(Runnable runnable) {
        post(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        post(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        post(runnable);
    }

    /** Runs at once when already on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public static void executeDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    /** Runs on a background worker. */
    public static void runInBackground(Runnable runnable) {
        TaskExecutor.execute(runnable);
    }

    /** Runs on a background worker after delayMillis. */
    public static void runInBackgroundDelayed(final Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runInBackground(runnable);
            }
        }, delayMillis);
    }

    public static void execute(Runnable runnable) {
        runInBackground(runnable);
    }

    public static void run(Runnable runnable) {
        runInBackground(runnable);
    }

    public static void postToBackground(Runnable runnable) {
        runInBackground(runnable);
    }

    public static void runOnWorker(Runnable runnable) {
        runInBackground(runnable);
    }
}
