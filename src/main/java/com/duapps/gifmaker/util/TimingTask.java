/*
 * Sends one timing hit through the shared tracker, always marked as non-interaction.
 */
package com.duapps.gifmaker.util;

import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;

final class TimingTask implements Runnable {
    final String category;
    final String variable;
    final String label;
    final long timeMillis;

    /**
     * The parameters come in the order category, time, variable, label. sendTiming takes variable
     * and label before time, so the arguments are reordered when it builds this task.
     */
    TimingTask(String category, long timeMillis, String variable, String label) {
        this.category = category;
        this.timeMillis = timeMillis;
        this.variable = variable;
        this.label = label;
    }

    @Override
    public void run() {
        HitBuilders.TimingBuilder event = new HitBuilders.TimingBuilder();
        event.setCategory(category);
        event.setValue(timeMillis);
        event.setVariable(variable);
        event.setNonInteraction(true);
        // The label is left off when it is null or empty. Category, value and variable are always
        // set.
        if (!TextUtils.isEmpty(label))
            event.setLabel(label);

        synchronized (AnalyticsTracker.tracker) {
            AnalyticsTracker.tracker.send(event.build());
        }
    }
}
