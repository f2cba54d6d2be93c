package com.duapps.gifmaker.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the float-window guidance when the float's start button is tapped ("start_click").
 */
class FloatWindowStartReceiver extends BroadcastReceiver {
    final GIFFloatWindowGuidance activity;

    FloatWindowStartReceiver(GIFFloatWindowGuidance activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
