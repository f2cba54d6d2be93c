package com.duapps.gifmaker.ui.activity;

import android.content.DialogInterface;

/**
 * Stops listening for shakes whenever the dialog is dismissed, whichever way it closes.
 */
class SettingDismissListener implements DialogInterface.OnDismissListener {
    final SettingActivity activity;

    SettingDismissListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.stopShakeListening();
    }
}
