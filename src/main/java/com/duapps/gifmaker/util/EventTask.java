package com.duapps.gifmaker.util;

import android.text.TextUtils;

final class EventTask implements Runnable {
    final String category;
    final String action;
    final String label;
    final Long value;
    final boolean nonInteraction;

    EventTask(String category, String action, String label, Long value, boolean nonInteraction) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
        this.nonInteraction = nonInteraction;
    }

    @Override
    public void run() {
        com.google.android.gms.analytics.g.a_2 event = new com.google.android.gms.analytics.g.a_2();
        event.a(category);
        event.b(action);
        // Empty or null labels and a null value are left off the event rather than sent as empty.
        if (!TextUtils.isEmpty(label))
            event.c(label);
        if (value != null)
            event.a(value.longValue());
        event.b(nonInteraction);

        // All tasks lock the one shared tracker, so hits from background threads are sent one at a
        // time.
        synchronized (AnalyticsTracker.tracker) {
            AnalyticsTracker.tracker.a(event.a());
        }
    }
}
