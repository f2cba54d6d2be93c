package com.duapps.gif.encoder;

import com.duapps.gif.encoder.frame.FrameTask;
import com.briromex.base.log.Logger;

/**
 * Single writer: writes the head task only once it is encoded, polling every 20 ms, until the end
 * marker or cancellation.
 */
class FlushRunnable implements Runnable {
    final MultiThreadGifEncoder encoder;

    FlushRunnable(MultiThreadGifEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void run() {
        while (!encoder.cancelled.get()) {
            // wait until the head of the queue has been encoded
            if (encoder.tasks.size() == 0 || !encoder.tasks.peekFirst().encoded.get()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            FrameTask task = encoder.tasks.peekFirst();
            // A frame that failed to encode is dropped, so the frames behind it still get written.
            if (task.discarded.get()) {
                encoder.tasks.removeFirst();
                continue;
            }
            // end marker queued by finish()
            if (task.timestamp == -1L) {
                // The marker stays queued; finish's join returns after this.
                break;
            }
            // Write errors are only logged and the loop goes on.
            task.writeTo(encoder.output);

            // Removed only after writing, so the head is always the oldest unwritten frame.
            encoder.tasks.removeFirst();
            Logger.info("AnimatedMultiThreadGifEncoder", "task dequeue " + encoder.tasks.size());
        }
    }
}
