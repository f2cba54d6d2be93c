/*
 * Samples the decoder's output buffers at the owner's frameDelay spacing and queues the kept ones
 * on the owner's frameQueue, where the drawing task takes them. Buffers it does not queue are
 * released here, and queued ones are left for the drawing task to release. A decoder error cancels
 * the drawing task, and end of stream marks its input as finished.
 */
package com.duapps.gifmaker.util;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.codec2.MediaBuffer;
import com.duapps.screen.recorder.decoder.MediaDecoder;

/* package */ class DecoderCallback implements MediaDecoder.Callback {
    /* package */ final VideoToImageDecoder owner;

    /**
     * Presentation time in ms of the current slot on the sampling grid; 0 means no frame has been
     * kept yet.
     */
    private long lastFrameTimeMs;

    /* package */ DecoderCallback(VideoToImageDecoder owner) {
        this.owner = owner;
        this.lastFrameTimeMs = 0;
    }

    @Override
    public void onStarted(MediaDecoder decoder, boolean success) {
        Logger.info("VideoToImageDecoder", "onDecodeStart");
        //do nothing
    }

    @Override
    public void onStopped(MediaDecoder decoder, boolean released) {
        Logger.info("VideoToImageDecoder", "onDecodeStop");
        //do nothing
    }

    @Override
    public void onError(MediaDecoder decoder, boolean reset, Exception e) {
        Logger.info("VideoToImageDecoder", "onDecodeError");

        // Sets the task's errored and stopped flags, so its loop exits and its release step
        // reports a decoder error.
        owner.drawingTask.cancel();
    }

    @Override
    public void onInputFormatChanged(MediaDecoder decoder, boolean reset, MediaFormat format) {
        Logger.info("VideoToImageDecoder", "onInputFormatReceived");
        //do nothing
    }

    @Override
    public void onOutputFormatChanged(MediaDecoder decoder, boolean reset, MediaFormat format) {

        Logger.info("VideoToImageDecoder", "onOutputFormatReceived");
    }

    @Override
    public void onOutputBufferAvailable(MediaDecoder decoder, boolean reset, MediaBuffer buffer) {

        // After a stop request no new frames are queued, but each buffer must still go back to the
        // decoder.
        if (owner.stopRequested.get()) {
            buffer.release();
            return;
        }
        MediaCodec.BufferInfo mBufferInfo = buffer.bufferInfo;
        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            buffer.release();
            return;
        }
        // Once end of stream or a stop has marked input ended, late buffers are dropped so the
        // task can drain the queue and exit.
        if (owner.drawingTask != null && owner.drawingTask.inputEnded) {
            buffer.release();
            return;
        }
        // The first kept frame anchors the grid, and each later kept frame moves the anchor by one
        // frameDelay step rather than to its own time. Example with frameDelay 40: frames at 1000,
        // 1033, 1066 and 1100 ms give an anchor of 1000, then a drop (33 < 40), then a keep with
        // the anchor at 1040, then a keep (60 >= 40) with the anchor at 1080.
        if (lastFrameTimeMs == 0) {
            lastFrameTimeMs = buffer.timeStampUs / 1000;
        } else {
            long diff = buffer.timeStampUs / 1000 - lastFrameTimeMs;
            /* frame drop */
            if (diff < owner.frameDelay) {
                buffer.release();
                return;
            }
            lastFrameTimeMs += owner.frameDelay;
        }
        //put it to queue, for bitmap callback
        try {
            // put blocks while the bounded queue is full, which holds decoding back to the drawing
            // speed. A stop that arrives during the put is checked again afterwards, and the head
            // of the queue is taken out and released.
            if (!owner.stopRequested.get())
                owner.frameQueue.put(buffer);
            if (owner.stopRequested.get()) {
                //remove them
                MediaBuffer b = owner.frameQueue.poll();
                if (b != null) {
                    b.release();//释放吧
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            buffer.releaseBuffer(true);
            Logger.fatal("should not interrupted here.");
        }
    }

    @Override
    public void onEndOfStream(MediaDecoder decoder, boolean reset) {
        Logger.info("VideoToImageDecoder", "onDecodeReachEOS");
        // finish only sets inputEnded, so the task keeps drawing until the queue is empty.
        owner.drawingTask.finish();
    }
}
