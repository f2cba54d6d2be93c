/*
 * Runnable that, when run, starts CaptureActivity with an explicit intent, using the MainActivity
 * it holds as the context.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.Intent;

class MainCaptureStartRunnable implements Runnable {
    final MainActivity activity;

    MainCaptureStartRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivity(intent);
    }
}
