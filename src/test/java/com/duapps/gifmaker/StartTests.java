package com.duapps.gifmaker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

/** Helpers of the start and background tests (issue 12): the app's work runs on its own threads. */
public final class StartTests {
    private StartTests() {
    }

    /** The app's settings file (AppSettings). */
    public static SharedPreferences settings(Context context) {
        return context.getSharedPreferences("sp_durecorder", 0);
    }

    /** Waits up to 10 s for the app's background work, running the main looper meanwhile. */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** The Analytics event hits with this action that the Analytics stand-in has logged. */
    public static long hits(String action) {
        Pattern pattern = Pattern.compile("&ea=" + action + "[,}]");
        return ShadowLog.getLogsForTag("GAv4").stream().filter(l -> pattern.matcher(l.msg).find()).count();
    }
}
