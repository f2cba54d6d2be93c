/*
 * Relays resolution slider movement to SavingSettingDialog.onResolutionChanged on each progress
 * change, including changes set from code, and records one report event when the user releases the
 * thumb.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.widget.SeekBar;

import com.duapps.gifmaker.util.GifReport;

class ResolutionSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SavingSettingDialog dialog;

    ResolutionSeekListener(SavingSettingDialog savingSettingDialog) {
        this.dialog = savingSettingDialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        dialog.onResolutionChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        GifReport.resolutionMove();
    }
}
