/*
 * Switch listener that saves whether the floating window hides during screen recording and reports
 * the new state.
 */
package com.duapps.gifmaker.ui.activity;

import com.briromex.base.AppSettings;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.ui.DuSwitchButton;

class SettingSwitchListener implements DuSwitchButton.OnCheckedChangeListener {
    final SettingActivity activity;

    SettingSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        AppSettings.setHideFloatingWindowWhenScreenRec(isChecked);
        GifReport.hideWindow(isChecked);
    }
}
