/*
 * Applies every progress change, whether from the user or from setProgress, to the speed page. It
 * converts progress to a speed factor, shows it on the label and passes it, together with the
 * page's isChanged result, to the activity. Ending a drag only notifies GifReport.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import android.widget.SeekBar;

import com.briromex.base.log.Logger;
import com.duapps.gifmaker.util.GifReport;

import java.util.Locale;

class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "VideoSpeedChangePage";
    final SpeedChangePage page;

    SpeedSeekBarListener(SpeedChangePage page) {
        this.page = page;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // 根据滑动条获取实际的视频速度
        float speed = SpeedChangePage.progressToSpeed(progress, seekBar.getMax());
        Logger.debug(TAG, "speed changed: "
                + String.format(Locale.US, "%d/%d speed %.2f", progress, seekBar.getMax(), speed)
                + " by user: " + fromUser);
        this.page.showSpeed(speed);
        page.activity.saveSpeedInfo(speed, page.isChanged());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        GifReport.speedMove();
    }
}
