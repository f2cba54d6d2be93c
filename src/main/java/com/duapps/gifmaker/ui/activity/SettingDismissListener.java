package com.duapps.gifmaker.ui.activity;

import android.content.DialogInterface;

/**
 * Re-enables the sensor setting whenever the dialog is dismissed, whichever way it closes.
 */
class SettingDismissListener implements DialogInterface.OnDismissListener {
    final SettingActivity activity;

    SettingDismissListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.enableSensorSetting();
    }
}
