/*
 * Builds one analytics event hit from its fields and sends it through the shared tracker, on
 * whatever thread runs it.
 */
package com.duapps.gifmaker.util;

import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;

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
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
        event.setCategory(category);
        event.setAction(action);
        // A null or empty label and a null value are left off the hit rather than sent.
        if (!TextUtils.isEmpty(label))
            event.setLabel(label);
        if (value != null)
            event.setValue(value.longValue());
        event.setNonInteraction(nonInteraction);

        // Locks the shared tracker, as the other tasks do. This keeps the hit from landing between
        // ScreenViewTask's setting and clearing of the screen name.
        synchronized (AnalyticsTracker.tracker) {
            AnalyticsTracker.tracker.send(event.build());
        }
    }
}
