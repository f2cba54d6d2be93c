/*
 * Relays frame-rate slider movement to the saving dialog: each progress change calls onFpsChanged,
 * and releasing the thumb records one report event.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.widget.SeekBar;

import com.duapps.gifmaker.util.GifReport;

class FpsSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SavingSettingDialog dialog;

    FpsSeekListener(SavingSettingDialog savingSettingDialog) {
        this.dialog = savingSettingDialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set from code, as in SavingSettingDialog.setFps,
        // also updates the dialog's fps.
        dialog.onFpsChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        GifReport.fpsMove();
    }
}
