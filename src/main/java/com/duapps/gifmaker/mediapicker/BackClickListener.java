/*
 * Toolbar back handler for the preview: in the guide flow it first reports a guide back event,
 * then always asks the activity to finish.
 */
package com.duapps.gifmaker.mediapicker;

import android.view.View;

import com.duapps.gifmaker.util.GifReport;

class BackClickListener implements View.OnClickListener {
    final MediaPreviewActivity activity;

    BackClickListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.guideActive) {
            GifReport.guideBack("preview", "back");
        }
        activity.finish();
    }
}
