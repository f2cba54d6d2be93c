/*
 * Click handler for the home-page settings entry: it reports the click first, then opens
 * SettingActivity through its static starter with MainActivity as the source.
 */
package com.duapps.gifmaker.ui.activity;

import android.view.View;

import com.duapps.gifmaker.util.GifReport;

class MainSettingsClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        GifReport.homepageSettingsClick();
        SettingActivity.startSettingActivity(activity);
    }
}
