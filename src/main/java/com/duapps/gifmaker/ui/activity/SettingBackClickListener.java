/*
 * Click listener that finishes the settings activity, returning to the previous screen.
 */
package com.duapps.gifmaker.ui.activity;

import android.view.View;

class SettingBackClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingBackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
