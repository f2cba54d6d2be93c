/*
 * Delete handler for the preview: reports the click, then passes the current path to
 * GifDeleter.deleteGif with a PreviewDeleteCallback that receives the outcome.
 */
package com.duapps.gifmaker.mediapicker;

import android.view.View;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.util.GifDeleter;

class DeleteClickListener implements View.OnClickListener {
    final MediaPreviewActivity activity;

    DeleteClickListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GifReport.gifDelete(activity.parentPage, "preview");
        GifDeleter.deleteGif(activity, activity.getCurrentPath(), new PreviewDeleteCallback(this));
    }
}
