/*
 * Sends analytics events, timings and screen views through one lazily created tracker that the
 * task classes share. Each send method first makes sure the tracker exists, then hands a task to a
 * background thread. That task builds the hit and sends it while holding the tracker's lock. Dry
 * run is turned off, so hits are actually sent.
 */
package com.duapps.gifmaker.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import com.duapps.gifmaker.GIFMakerApp;
import com.duappsi.gif.emoji.gifmaster.R;
import com.briromex.base.concurrent.DelayedTaskHelper;

/**
 * Ga的统计
 */
public class AnalyticsTracker {

    /**
     * Created by initTracker and read by EventTask, TimingTask and ScreenViewTask, which lock on
     * it. Every send method here creates it before queueing a task.
     */
    static Tracker tracker;

    /**
     * Synchronized so that concurrent first calls create only one tracker.
     */
    public synchronized static void initTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance((Context) GIFMakerApp.getInstance());
            analytics.setDryRun(false);
            tracker = analytics.newTracker(R.xml.ga_tracker);
        }
    }

    public static void sendEvent(String category, String action,
                                 String label, Long value) {
        sendEventInternal(category, action, label, value, false);
    }

    public static void sendEventInternal(String category, String action,
                                         String label, Long value, boolean isDau) {
        initTracker();
        DelayedTaskHelper.runInBackground(new EventTask(category, action, label, value, isDau));
    }

    public static void sendTiming(String category, String variable, String label, long time) {
        initTracker();
        DelayedTaskHelper.runInBackground(new TimingTask(category, time, variable, label));
    }

    public static void sendScreenView(String screenName) {
        initTracker();
        DelayedTaskHelper.runInBackground(new ScreenViewTask(screenName));
    }


    public static void sendDau() {
        // dau is sent as an interactive event. alive, below, is sent as a non-interaction event.
        sendEvent("base", "dau", null, null);
    }

    public static void sendAlive() {
        sendEventInternal("base", "alive", null, null, true);
    }
}
