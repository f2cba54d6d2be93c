/*
 * Lets another view toggle a switch: a click on that view is forwarded as performClick on the held
 * DuSwitchButton, so the switch's own change listeners run.
 */
package com.duapps.gifmaker.ui.activity;

import android.view.View;

import com.duapps.screen.recorder.ui.DuSwitchButton;

class SwitchClickProxyListener implements View.OnClickListener {

    final SettingActivity activity;
    final DuSwitchButton button;

    SwitchClickProxyListener(SettingActivity activity, DuSwitchButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        button.performClick();
    }
}
