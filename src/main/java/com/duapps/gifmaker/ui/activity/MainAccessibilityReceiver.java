/*
 * Broadcast receiver for MainActivity that logs each action it receives and restarts the app only
 * for accessibility_service_connected; TextUtils.equals also copes with a null action without
 * throwing.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.briromex.base.log.Logger;

class MainAccessibilityReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainAccessibilityReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("MainActivity", "mAccessibilityConnectedReceiver: " + intent.getAction());

        if (TextUtils.equals(intent.getAction(), "accessibility_service_connected")) {
            activity.restartApp();
        }
    }
}
