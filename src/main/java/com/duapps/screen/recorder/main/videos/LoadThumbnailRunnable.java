/*
 * Extracts metadata for the activity's videoPath, then hands the map to ThumbnailUpdateRunnable
 * through runOnUiThread, because view updates need the UI thread.
 */
package com.duapps.screen.recorder.main.videos;

import java.util.Map;

class LoadThumbnailRunnable implements Runnable {

    final EditResultActivity activity;

    LoadThumbnailRunnable(EditResultActivity editResultActivity) {
        this.activity = editResultActivity;
    }

    public void run() {
        Map map = this.activity.extractMetadata(this.activity.videoPath);
        this.activity.runOnUiThread(new ThumbnailUpdateRunnable(this, map));
    }
}
