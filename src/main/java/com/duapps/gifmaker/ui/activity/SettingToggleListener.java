/*
 * Switch listener that saves whether the floating window closes when screen recording finishes and
 * reports the new state.
 */
package com.duapps.gifmaker.ui.activity;

import com.briromex.base.AppSettings;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.ui.DuSwitchButton;

class SettingToggleListener implements DuSwitchButton.OnCheckedChangeListener {
    final SettingActivity activity;

    SettingToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        AppSettings.setCloseFloatWindowOnScreenRecFinish(isChecked);
        GifReport.exitWindow(isChecked);
    }
}
