/*
 * Sets up the shake sensitivity seek bar: it applies the min to max range, then restores the saved
 * sensitivity fraction as the bar's size.
 */
package com.duapps.gifmaker.ui.activity;

import com.briromex.base.AppSettings;
import com.duapps.screen.recorder.main.brush.ColorfulSeekBar;

class ShakeSeekBarRunnable implements Runnable {
    final SettingActivity activity;
    final ColorfulSeekBar bar;
    final int min;
    final int max;

    ShakeSeekBarRunnable(SettingActivity activity, ColorfulSeekBar bar, int min, int max) {
        this.activity = activity;
        this.bar = bar;
        this.min = min;
        this.max = max;
    }

    @Override
    public void run() {
        bar.setRange(min, max);
        final float progressPercent = AppSettings.getShakeToStopSensitivity();
        // Maps the saved fraction back into the range and doubles it; for example, 0.5 with min 10
        // and max 30 gives (0.5*20+10)*2 = 40, which ShakeSensitivityListener halves again.
        bar.setSize((progressPercent * (max - min) + min) * 2);
    }
}
