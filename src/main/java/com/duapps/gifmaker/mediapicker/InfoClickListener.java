/*
 * Info button handler: opens the file-info dialog for the file on screen, then reports the info
 * click with the parent page.
 */
package com.duapps.gifmaker.mediapicker;

import android.view.View;

import com.duapps.gifmaker.util.GifReport;

class InfoClickListener implements View.OnClickListener {
    final MediaPreviewActivity activity;

    InfoClickListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showFileInfo(activity.getCurrentPath());
        GifReport.gifInfo(activity.parentPage);
    }
}
