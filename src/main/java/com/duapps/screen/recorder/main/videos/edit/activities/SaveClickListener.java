/*
 * Handles the save button: it records a save click tagged "edit" and starts the activity's save
 * flow through onSaveClicked.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.view.View;

import com.duapps.gifmaker.util.GifReport;

class SaveClickListener implements View.OnClickListener {
    final BaseVideoEditActivity activity;

    SaveClickListener(BaseVideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Save is ignored while the loading overlay is up.
        if (activity.loadingView.getVisibility() != View.VISIBLE) {
            GifReport.saveGifClick("edit");
            activity.onSaveClicked();
        }

    }
}
