package com.duapps.gifmaker.util;

import java.util.Map;

final class ScreenViewTask implements Runnable {
    final String screenName;

    ScreenViewTask(String screenName) {
        this.screenName = screenName;
    }

    @Override
    public void run() {
        // Passing the screen name, sending the hit and passing null must stay in one locked block,
        // so another task's hit cannot fall between them.
        synchronized (AnalyticsTracker.tracker) {
            AnalyticsTracker.tracker.a(screenName);
            com.google.android.gms.analytics.g.d builder = new com.google.android.gms.analytics.g.d();
            Map<String, String> params = builder.a();
            AnalyticsTracker.tracker.a(params);
            AnalyticsTracker.tracker.a((String) null);
        }
    }
}
