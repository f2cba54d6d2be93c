/*
 * Starts DuRateActivity from whatever Context RateGuideManager was given, once its delayed post
 * runs.
 */
package com.duapps.screen.recorder.main.rate;

import android.content.Context;
import android.content.Intent;

final class StartRateActivityRunnable implements Runnable {
    final Context context;

    StartRateActivityRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Intent intent = new Intent(context, DuRateActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
