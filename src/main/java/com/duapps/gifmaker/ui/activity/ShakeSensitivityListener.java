/*
 * Seek bar listener for shake sensitivity: each change is reported, turned into a fraction of the
 * min to max range, applied to ShakeSensor at once and saved in AppSettings.
 */
package com.duapps.gifmaker.ui.activity;

import com.briromex.base.AppSettings;
import com.briromex.base.log.Logger;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.brush.ColorfulSeekBar;
import com.duapps.screen.recorder.main.recorder.shake.ShakeSensor;

class ShakeSensitivityListener
        implements ColorfulSeekBar.OnSeekBarChangeListener {

    final SettingActivity activity;
    final int min;
    final int max;

    ShakeSensitivityListener(SettingActivity activity, int min, int max) {
        this.activity = activity;
        this.min = min;
        this.max = max;
    }

    @Override
    public void onProgressChanged(ColorfulSeekBar seekBar, int progress) {
        GifReport.shakeAdjust();
        // The inverse of ShakeSeekBarRunnable: progress 40 with min 10 and max 30 gives
        // (40/2-10)/20 = 0.5; integer halving drops odd remainders, and equal min and max divides
        // by zero in float, giving infinity or NaN.
        final float p = ((float) ((progress / 2) - min)) / (max - min);
        ShakeSensor.setSensitivity(p);
        AppSettings.setShakeToStopSensitivity(p);
        Logger.info("SettingActivity", "Shake sensitive:" + p);
    }
}
