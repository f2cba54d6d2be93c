/*
 * Writes each decoded frame to the GIF with a fixed value of 100.
 */
package com.duapps.gifmaker.ui.dialog;

import android.graphics.Bitmap;

import com.duapps.gifmaker.encoder.FrameEncoder;
import com.duapps.gifmaker.util.VideoToImageDecoder;

class TransformFrameCallback implements VideoToImageDecoder.FrameListener {
    final TransformTask task;
    final FrameEncoder writer;

    TransformFrameCallback(TransformTask task, FrameEncoder gifEncoder) {
        this.task = task;
        this.writer = gifEncoder;
    }

    @Override
    public void onFrame(Bitmap bitmap) {
        writer.addFrame(bitmap, 100L);
        // The post-increment passes the count before this frame, so the first frame reports 0;
        // e.g. the 10th frame of 50 reports 9, which is 18%.
        task.dialog.updateProgress(task.frameIndex[0]++, task.delay);
    }
}
