/*
 * Passes the end marker queued by finish() through a frame encoder, which marks it encoded so the
 * flush thread stops.
 */
package com.duapps.gif.encoder;

import com.duapps.gif.encoder.frame.FrameEncoder;
import com.duapps.gif.encoder.frame.FrameTask;

class FinishTask implements Runnable {
    final MultiThreadGifEncoder encoder;
    final FrameTask task;

    FinishTask(MultiThreadGifEncoder encoder, FrameTask task) {
        this.encoder = encoder;
        this.task = task;
    }

    @Override
    public void run() {
        // The size is unused, because encode returns early for timestamp -1.
        FrameEncoder ec = new FrameEncoder(encoder.quality, 0, 0);
        ec.encode(task);
    }
}
