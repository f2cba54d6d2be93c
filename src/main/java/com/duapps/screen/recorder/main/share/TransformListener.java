/*
 * Receives the video-to-GIF conversion results for one tapped target. On success it switches the
 * share dialog to GIF mode with the new file and posts a TransformSuccessTask that repeats the
 * share; on error it posts a TransformErrorTask that closes the conversion dialog.
 */
package com.duapps.screen.recorder.main.share;

import com.duapps.gifmaker.ui.dialog.TransformDialog;
import com.duapps.gifmaker.util.GifReport;
import com.briromex.base.concurrent.DelayedTaskHelper;
import com.briromex.base.log.Logger;

import java.io.File;

class TransformListener implements TransformDialog.TransformListener {
    final ShareDialog shareDialog;
    final ShareTarget target;

    TransformListener(ShareDialog shareDialog, ShareTarget target) {
        this.shareDialog = shareDialog;
        this.target = target;
    }

    @Override
    public void onDone(File file) {
        // share the converted gif instead of the video
        shareDialog.shareType = 4;
        // This clears the path list the caller gave setData, since ShareDialog keeps it by
        // reference.
        shareDialog.filePaths.clear();
        shareDialog.filePaths.add(file.getAbsolutePath());
        // State is changed before the task is posted, so when it runs onTargetClicked sees
        // shareType 4 and the new GIF path.
        DelayedTaskHelper.post(new TransformSuccessTask(this));
    }

    @Override
    public void onStopped() {
        Logger.info("ShareWindow", "transform canceled");
        GifReport.videoTransCancel();
    }

    @Override
    public void onEncoded() {
        Logger.info("ShareWindow", "error happened");
        // Only the conversion dialog is closed; the share sheet stays up.
        DelayedTaskHelper.post(new TransformErrorTask(this));
    }
}
