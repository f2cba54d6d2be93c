/*
 * Links the saving dialog to the activity: when settings are chosen, it records a save event and
 * starts the export with the chosen fps, size and quality index.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import com.duapps.gifmaker.util.GifReport;

class SaveSettingCallback implements SavingSettingDialog.SaveSettingListener {
    final VideoEditActivity activity;

    SaveSettingCallback(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public void onSettingsChosen(int fps, int width, int height, int qualityIndex) {
        GifReport.saveGif();
        activity.startExport(fps, width, height, qualityIndex);
    }

}
