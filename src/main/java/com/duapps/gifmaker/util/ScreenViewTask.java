/*
 * Sends one screen-view hit for screenName through the shared tracker.
 */
package com.duapps.gifmaker.util;

import com.google.android.gms.analytics.HitBuilders;

import java.util.Map;

final class ScreenViewTask implements Runnable {
    final String screenName;

    ScreenViewTask(String screenName) {
        this.screenName = screenName;
    }

    @Override
    public void run() {
        // Setting the screen name, sending, and clearing it back to null all happen under the
        // tracker lock. An event sent by another task in between therefore cannot carry this
        // screen name.
        synchronized (AnalyticsTracker.tracker) {
            AnalyticsTracker.tracker.setScreenName(screenName);
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
            Map<String, String> params = builder.build();
            AnalyticsTracker.tracker.send(params);
            AnalyticsTracker.tracker.setScreenName(null);
        }
    }
}
