/*
 * Encodes one queued frame on a pool thread. It releases the caller waiting in addFrame, builds a
 * frame encoder at the shared output size and runs it on the task. A failed frame is recycled, so
 * the flush thread sees it as encoded and discarded and drops it instead of waiting on it.
 */
package com.duapps.gif.encoder;

import com.duapps.gif.encoder.frame.FrameEncoder;
import com.duapps.gif.encoder.frame.FrameTask;
import com.briromex.base.log.Logger;

import java.util.concurrent.CountDownLatch;

class EncodeRunnable implements Runnable {
    final MultiThreadGifEncoder encoder;

    final CountDownLatch latch;
    final FrameTask task;

    EncodeRunnable(MultiThreadGifEncoder encoder, CountDownLatch latch, FrameTask task) {
        this.encoder = encoder;
        this.latch = latch;
        this.task = task;
    }

    @Override
    public void run() {
        // Counting down first lets addFrame return once a worker has started this frame, not after
        // the frame is encoded.
        latch.countDown();
        Logger.info("AnimatedMultiThreadGifEncoder", "content processed" + Thread.currentThread().getName());
        FrameEncoder ec = new FrameEncoder(encoder.quality, encoder.frameSize.getWidth(), encoder.frameSize.getHeight());
        encoder.encoders.add(ec);
        if (encoder.cancelled.get()) {
            return;
        }
        Logger.info("AnimatedMultiThreadGifEncoder", "content will encode" + Thread.currentThread().getName());
        boolean success = true;
        try {
            success = ec.encode(task);
        } catch (Exception e) {
            Logger.fatalWithException("encode occurs an error", e);
            success = false;
        }
        if (!success) {
            Logger.info("AnimatedMultiThreadGifEncoder", "content failed" + Thread.currentThread().getName());
            // recycle marks the task discarded and encoded, so FlushRunnable removes it from the
            // queue head.
            task.recycle();
            Logger.fatal("encodeFailed!");
        }
        Logger.info("AnimatedMultiThreadGifEncoder", "content process successfully.");
    }
}
