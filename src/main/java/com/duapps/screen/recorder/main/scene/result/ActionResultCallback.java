/*
 * Handles the result of a GIF delete started from the result dialog: it reports success or
 * failure, and on success closes the dialog.
 */
package com.duapps.screen.recorder.main.scene.result;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.videos.ImageDeleteHelper;

class ActionResultCallback implements ImageDeleteHelper.DeleteCallback {
    final RecordResultDialog dialog;

    ActionResultCallback(RecordResultDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRemoved() {
        GifReport.gifDeleteResult("screen", "dialog", "result_success");
        // An IllegalArgumentException thrown by dismiss is caught and ignored, so the success path
        // still finishes.
        try {
            dialog.dialog.dismiss();
        } catch (IllegalArgumentException e) {

        }
    }

    @Override
    public void onFailed() {
        GifReport.gifDeleteResult("screen", "dialog", "result_failed");
    }
}
