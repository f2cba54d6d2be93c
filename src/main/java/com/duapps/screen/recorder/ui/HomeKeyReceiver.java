package com.duapps.screen.recorder.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Cancels the overlay dialog when Home or recent apps is pressed, since an overlay window would
 * otherwise stay above the launcher.
 */
class HomeKeyReceiver extends BroadcastReceiver {
    final CommonDialog dialog;

    HomeKeyReceiver(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            dialog.cancel();
        }
    }
}
