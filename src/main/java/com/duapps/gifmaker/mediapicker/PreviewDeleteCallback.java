/*
 * Receives the result of a delete started by DeleteClickListener and reaches the activity through
 * it. On success, the deletion is reported and the current page is removed from the preview; if it
 * was the last page, the activity closes with a result code instead. On failure, the outcome is
 * only reported.
 */
package com.duapps.gifmaker.mediapicker;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.videos.ImageDeleteHelper;

class PreviewDeleteCallback implements ImageDeleteHelper.DeleteCallback {
    final DeleteClickListener owner;

    PreviewDeleteCallback(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onRemoved() {
        GifReport.gifDeleteResult(owner.activity.parentPage, "preview", "result_success");
        // A size of one means the deleted file was the only item left, so there is nothing more to
        // show.
        if (owner.activity.imagePreviewFragment.getPaths().size() <= 1) {
            // Tells the caller that the last previewed item was deleted.
            owner.activity.setResult(3423);
            if (owner.activity.guideActive) {
                GifReport.guideBack("preview", "delete");
            }
            owner.activity.finish();
        } else {
            owner.activity.imagePreviewFragment.removeAt(owner.activity.imagePreviewFragment.getCurrentIndex());
        }
    }

    @Override
    public void onFailed() {
        GifReport.gifDeleteResult(owner.activity.parentPage, "preview", "result_failed");
    }
}
