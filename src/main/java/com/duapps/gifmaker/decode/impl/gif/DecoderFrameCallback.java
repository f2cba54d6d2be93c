/*
 * Feeds decoded video buffers into the owning GifEditEncoder's bounded frameQueue, keeping only
 * frames spaced sampleDelay ms apart in source time. Buffers are released instead of queued once a
 * stop is requested, at end of stream, or after the drawing task has marked its input done.
 * Decoder errors abort the drawing task, and end of stream lets its loop end once the queue is
 * empty.
 */
package com.duapps.gifmaker.decode.impl.gif;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.duapps.screen.recorder.codec2.MediaBuffer;
import com.duapps.screen.recorder.decoder.MediaDecoder;
import com.briromex.base.log.Logger;

class DecoderFrameCallback implements MediaDecoder.Callback {
    final GifEditEncoder encoder;
    /**
     * Mark in ms on the sampling grid; -1 until the first frame reaches the sampling step, which
     * is kept and anchors the grid.
     */
    private long lastSampleTime;

    DecoderFrameCallback(GifEditEncoder encoder) {
        this.encoder = encoder;
        this.lastSampleTime = -1;
    }

    @Override
    public void onStarted(MediaDecoder decoder, boolean audio) {
        Logger.info(GifEditEncoder.TAG, "onDecodeStart");
    }

    @Override
    public void onStopped(MediaDecoder decoder, boolean audio) {
        Logger.info(GifEditEncoder.TAG, "onDecodeStop");
    }

    @Override
    public void onError(MediaDecoder decoder, boolean audio, Exception e) {
        Logger.info(GifEditEncoder.TAG, "onDecodeError");
        // Sets both errored and cancelled, so the drawing loop exits, the temp file is deleted and
        // nothing is moved to the output path.
        encoder.drawingTask.abortOnError();
    }

    @Override
    public void onInputFormatChanged(MediaDecoder decoder, boolean audio, MediaFormat format) {
        Logger.info(GifEditEncoder.TAG, "onInputFormatReceived");
    }

    @Override
    public void onOutputFormatChanged(MediaDecoder decoder, boolean audio, MediaFormat format) {
        Logger.info(GifEditEncoder.TAG, "onOutputFormatReceived");
    }

    @Override
    public void onOutputBufferAvailable(MediaDecoder decoder, boolean audio, MediaBuffer buffer) {
        // Each branch that does not queue the buffer releases it here.
        if (encoder.stopRequested.get()) {
            buffer.release();
            return;
        }
        if ((buffer.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            buffer.release();
        } else {
            if (encoder.drawingTask != null && encoder.drawingTask.inputDone) {
                buffer.release();
            } else {
                // keep only frames that are at least sampleDelay ms apart
                if (lastSampleTime < 0) {
                    lastSampleTime = buffer.timeStampUs / 1000L;
                } else {
                    long currentTime = buffer.timeStampUs / 1000L;
                    long timePassed = currentTime - lastSampleTime;
                    if (timePassed < encoder.sampleDelay) {
                        buffer.release();
                        return;
                    }
                    // Moves by a fixed step instead of jumping to currentTime, keeping a regular
                    // grid: with sampleDelay 40 and a first frame at 0, a frame at 33 is dropped,
                    // one at 66 is kept and moves the mark to 40, so one at 80 is kept too.
                    lastSampleTime += encoder.sampleDelay;
                }

                try {
                    if (!encoder.stopRequested.get()) {
                        // put blocks while all 10 queue slots are full, holding this callback back
                        // until the drawing thread catches up.
                        encoder.frameQueue.put(buffer);
                    }
                    // If stop() came during or just after put, one queued buffer is taken back out
                    // and released.
                    if (encoder.stopRequested.get()) {
                        MediaBuffer buf = encoder.frameQueue.poll();
                        if (buf != null) buf.release();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    buffer.releaseBuffer(true);
                    Logger.fatal("should not interrupted here.");
                }
            }
        }
    }

    @Override
    public void onEndOfStream(MediaDecoder decoder, boolean audio) {
        Logger.info(GifEditEncoder.TAG, "onDecodeReachEOS");
        encoder.drawingTask.finishInput();
    }
}
