/*
 * Receiver for MainActivity that logs each broadcast action; for trigger_rate it only sets the
 * activity's pendingRateTrigger flag, and any other action is just logged.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.briromex.base.log.Logger;

class MainTriggerRateReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainTriggerRateReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("MainActivity", "mTriggerRateGuideReceiver: " + intent.getAction());

        if (TextUtils.equals("trigger_rate", intent.getAction())) {
            activity.pendingRateTrigger = true;
        }
    }
}
