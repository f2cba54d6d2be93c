/*
 * Handles the shake-to-stop switch. Each change is reported. The setting and its summary text are
 * rewritten only when the new value differs from the stored one. The seek bar, icon and label are
 * then enabled or disabled to match, and shake listening is started or stopped.
 */
package com.duapps.gifmaker.ui.activity;

import android.widget.TextView;

import com.briromex.base.AppSettings;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.brush.ColorfulSeekBar;
import com.duapps.screen.recorder.ui.DuSwitchButton;
import com.duappsi.gif.emoji.gifmaster.R;

class ShakeSwitchListener implements DuSwitchButton.OnCheckedChangeListener {
    final SettingActivity activity;
    final ColorfulSeekBar bar;
    final TextView label;

    ShakeSwitchListener(SettingActivity activity, ColorfulSeekBar bar, TextView label) {
        this.activity = activity;
        this.bar = bar;
        this.label = label;
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        GifReport.shakeSwitch(isChecked);
        // Skipping the write when the state is unchanged means repeated callbacks with the same
        // value leave the setting and summary untouched, while the report above still fires every
        // time.
        if (AppSettings.isOpenShakeFunction() != isChecked) {
            AppSettings.setOpenShakeFunction(isChecked);
            activity.shakeToStopSummaryView.setText(AppSettings.isOpenShakeFunction() ? R.string
                    .dugif_enable
                    : R.string.dugif_disable);
        }
        // The controls follow the switch on every call, even when the stored setting was already
        // equal, so they stay in step with the switch.
        bar.setEnabled(isChecked);
        activity.shakeSensitivityIcon.setEnabled(isChecked);
        label.setEnabled(isChecked);
        // Turning on starts listening for shakes; turning off stops listening.
        if (isChecked) {
            activity.startShakeListening();
        } else {
            activity.stopShakeListening();
        }
    }
}
