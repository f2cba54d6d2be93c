/*
 * Completes a converted share: it reports the success, closes the conversion dialog and taps the
 * same target again, now as a GIF share that still passes the size-limit check.
 */
package com.duapps.screen.recorder.main.share;

import com.duapps.gifmaker.util.GifReport;

class TransformSuccessTask implements Runnable {
    final TransformListener listener;

    TransformSuccessTask(TransformListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        GifReport.videoTransSuccess();
        listener.shareDialog.transformDialog.dismiss();
        // This re-entry reaches the GIF branch only because TransformListener set shareType to 4
        // before posting this task.
        listener.shareDialog.onTargetClicked(listener.target);
    }
}
