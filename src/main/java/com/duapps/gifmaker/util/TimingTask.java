package com.duapps.gifmaker.util;

import android.text.TextUtils;

final class TimingTask implements Runnable {
    final String category;
    final String variable;
    final String label;
    final long timeMillis;

    /**
     * The argument order is category, time, variable, label, unlike sendTiming's category,
     * variable, label, time. Keep them matched when calling.
     */
    TimingTask(String category, long timeMillis, String variable, String label) {
        this.category = category;
        this.timeMillis = timeMillis;
        this.variable = variable;
        this.label = label;
    }

    @Override
    public void run() {
        com.google.android.gms.analytics.g.e event = new com.google.android.gms.analytics.g.e();
        event.b(category);
        event.a(timeMillis);
        event.a(variable);
        event.b(true);
        // An empty or null label is left off.
        if (!TextUtils.isEmpty(label))
            event.c(label);

        synchronized (AnalyticsTracker.tracker) {
            AnalyticsTracker.tracker.a(event.a());
        }
    }
}
