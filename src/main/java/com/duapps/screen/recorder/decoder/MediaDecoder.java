/*
 * Runs one MediaCodec decode loop on its own thread, feeding samples from a MediaExtractor and
 * handing decoded output to a Callback as MediaBuffer wrappers. The expected order is
 * setDataSource, prepare, then start; stop or release end it, and seekTo or flush can be called
 * while it runs. Subclasses supply isAudio, createMediaFormat and configure. Each pass of run()
 * waits while paused, applies any pending flush or seek, drains output, then feeds input.
 * Delivered buffers come back through onBufferReleased, which releases the codec buffer and
 * recycles the wrapper; release() waits until every buffer is back and the loop has exited. State
 * shared between caller threads, the decode thread and buffer returners is guarded by lock, and
 * callbacks run either directly or on a supplied Handler.
 */
package com.duapps.screen.recorder.decoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.util.Log;

import com.duapps.screen.recorder.codec2.MediaBuffer;
import com.duapps.screen.recorder.codec2.MediaBufferListener;
import com.duapps.screen.recorder.codec2.MediaCodecWrapper;
import com.duapps.screen.recorder.codec2.MediaFormatUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@TargetApi(21)
public abstract class MediaDecoder implements MediaBufferListener, Runnable {
    private static final String TAG = MediaDecoder.class.getSimpleName();

    // timeout for dequeueInputBuffer and dequeueOutputBuffer, in us.
    private static final long TIMEOUT = 10000L;

    /**
     * Guards started, paused, stopRequested, pendingBuffers and freeBuffers, and is the monitor
     * for the pause wait and the release wait.
     */
    private final Object lock = new Object();
    /**
     * Set by start(); while false, stop() releases directly because no loop thread exists to do
     * it.
     */
    private boolean started;
    /**
     * Once set, feedInputBuffer stops feeding until a flush clears it.
     */
    private boolean inputEos;
    private boolean outputEos;
    /**
     * Checked by every loop condition; once set, the decode thread leaves run() and releases.
     */
    private volatile boolean stopRequested;
    /**
     * While true the loop waits on lock, and feed and drain return false.
     */
    private volatile boolean paused;
    /**
     * Set by release(); here it only triggers the "all buffers back" log in onBufferReleased.
     */
    private volatile boolean releasing;
    /**
     * Chooses the extractor seek mode in applyPendingFlush: previous sync frame when true, closest
     * sync frame when false.
     */
    private boolean seekToKeyFrame = false;
    /**
     * Output with an earlier presentation time is dropped in dispatchOutputBuffer; never negative
     * because seekTo clamps it.
     */
    private long seekTimeUs = 0;
    /**
     * A value of zero or below means no end limit, since every check requires endTimeUs > 0.
     */
    private long endTimeUs = -1;
    /**
     * Pool of returned MediaBuffer wrappers, reused by dispatchOutputBuffer so each output does
     * not allocate a new one.
     */
    private List<MediaBuffer> freeBuffers = new ArrayList<>();
    /**
     * how many buffers waited to be recycled back
     */
    private int pendingBuffers = 0;

    /**
     * Protected so subclasses can assign it; release() stops it, releases it and sets it back to
     * null.
     */
    protected MediaCodecWrapper codec;
    protected MediaExtractor extractor;
    /**
     * Built by createMediaFormat in setDataSource; null makes prepare return false.
     */
    private MediaFormat mediaFormat;

    /**
     * Set when feeding or draining throws IllegalStateException; at loop exit it makes run()
     * report onError instead of onStopped.
     */
    private Exception error = null;
    /**
     * When false, each pass drains and feeds at most once instead of looping until the codec has
     * nothing more.
     */
    private volatile boolean outputEnabled = true;

    /**
     * Written by flush() on any thread and consumed once by applyPendingFlush on the decode
     * thread.
     */
    private volatile boolean flushRequested = false;
    /**
     * True while run() loops; release() waits for it to go false.
     */
    private volatile boolean running = false;
    /**
     * True during the first loop pass so applyPendingFlush does not flush a codec that has not yet
     * started decoding.
     */
    private volatile boolean starting = true;
    /**
     * Set once a queued sample reaches seekTimeUs; together with endReached it ends input.
     */
    private boolean seekReached = false;
    private boolean endReached = false;
    /**
     * Until the codec's output format has been reported, decoded buffers are held back via
     * pendingOutputIndex.
     */
    private boolean outputFormatChanged = false;
    /**
     * output buffer index received from {@link MediaCodec#dequeueOutputBuffer(MediaCodec.BufferInfo, long)}
     * which will be send out later
     */
    private int pendingOutputIndex = -1;
    private Callback callback;
    private FlushListener flushListener;
    /**
     * Non-null only if the Handler passed to setCallback had a looper; then every notification is
     * posted instead of called inline.
     */
    private Handler handler = null;
    protected String dataSource;
    /**
     * Reused for every dequeue, so dispatchOutputBuffer copies its fields into each MediaBuffer.
     */
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Codec names that isHardwareDecoder treats as software; any other name counts as hardware.
     */
    private final HashSet<String> softwareDecoders = new HashSet<>();

    /**
     * Called on the decode thread, or on the Handler's thread when one was given;
     * onInputFormatChanged comes from the thread that calls prepare().
     */
    public interface Callback {

        void onStarted(MediaDecoder decoder, boolean isAudio);

        void onInputFormatChanged(MediaDecoder decoder, boolean isAudio, MediaFormat mediaFormat);

        void onOutputBufferAvailable(MediaDecoder decoder, boolean isAudio, MediaBuffer mediaBuffer);

        void onError(MediaDecoder decoder, boolean isAudio, Exception error);

        void onStopped(MediaDecoder decoder, boolean isAudio);

        void onOutputFormatChanged(MediaDecoder decoder, boolean isAudio, MediaFormat mediaFormat);

        void onEndOfStream(MediaDecoder decoder, boolean isAudio);
    }

    /**
     * Called on the decode thread at the start of a flush, before the extractor seeks and the
     * codec is flushed.
     */
    public interface FlushListener {
        void onFlush(MediaDecoder decoder, boolean isAudio);
    }

    public MediaDecoder() {
        softwareDecoders.add("OMX.SEC.h263.sw.dec");
        softwareDecoders.add("OMX.SEC.avc.sw.dec");
        softwareDecoders.add("OMX.SEC.mpeg4.sw.dec");
        softwareDecoders.add("OMX.SEC.vc1.sw.dec");
        softwareDecoders.add("OMX.SEC.vc1.sw.dec");
        softwareDecoders.add("OMX.SEC.wmv7.dec");
        softwareDecoders.add("OMX.SEC.wmv8.dec");
        softwareDecoders.add("OMX.SEC.mp43.dec");
        softwareDecoders.add("OMX.SEC.h263sr.dec");
        softwareDecoders.add("OMX.SEC.vp8.dec");
        softwareDecoders.add("OMX.google.h264.decoder");
        softwareDecoders.add("OMX.google.mpeg4.decoder");
        softwareDecoders.add("OMX.google.h263.decoder");
        softwareDecoders.add("OMX.google.vp8.decoder");
        softwareDecoders.add("OMX.google.vp9.decoder");
    }

    /**
     * Seek to time specified, decoder started normally afterwards
     *
     * @param timeUs      if 0 decode from start, otherwise seek to the given time position value in microseconds.
     * @param endUs       stop decode value in microseconds.
     * @param toKeyFrame  true to seek to the previous key frame and drop the output before the given time,
     *                    otherwise start from the closest key frame
     */
    public void seekTo(final long timeUs, final long endUs, final boolean toKeyFrame) {
        seekTo(timeUs, endUs, toKeyFrame, true);
    }

    /**
     * Flushes when asked, and also whenever either end-of-stream flag is set, because feeding and
     * draining stay stopped until a flush clears those flags. Example: seekTo(-5, 3000000, false,
     * false) after output EOS stores seekTimeUs 0 and still queues a flush.
     */
    public void seekTo(final long timeUs, final long endUs, final boolean toKeyFrame, boolean flush) {
        seekTimeUs = Math.max(timeUs, 0);
        endTimeUs = endUs;
        seekToKeyFrame = toKeyFrame;
        if (flush || outputEos || inputEos) {
            flush();
        }
    }

    public boolean setDataSource(String dataSource) {
        this.dataSource = dataSource;
        mediaFormat = createMediaFormat();
        return mediaFormat != null;
    }

    /**
     * @return true if prepare success
     */
    public boolean prepare() {
        // A codec left from an earlier prepare is fully released first, which also waits for its
        // outstanding buffers.
        if (codec != null) {
            release();
        }
        // Resetting these forces the next run to wait for a fresh output format before delivering
        // buffers.
        started = false;
        outputFormatChanged = false;
        pendingOutputIndex = -1;
        if (mediaFormat != null) {
            // The input format is reported before configure, so the callback sees it even when
            // configuration fails.
            handleInputFormat(mediaFormat);
            if (configure(mediaFormat)) {
                return true;
            }
        }
        return false;
    }

    public MediaFormat getMediaFormat() {
        return mediaFormat;
    }

    public void start() {
        // Flags are cleared under lock before the thread starts, so the new thread sees a clean
        // state.
        synchronized (lock) {
            started = true;
            inputEos = false;
            outputEos = false;
            stopRequested = false;
            paused = false;
            releasing = false;
            error = null;
        }
        // The thread is named after the concrete subclass, for example the audio or video decoder
        // class.
        Thread t = new Thread(this, getClass().getSimpleName());
        t.start();
    }

    public void stop() {
        synchronized (lock) {
            logInfo("stop " + stopRequested);
            // Without a started loop nobody else would release the codec, so it is done here.
            if (!started) {
                release();
            }
            if (!stopRequested) {
                stopRequested = true;
                lock.notifyAll();
            }
        }
    }

    public void pause() {
        synchronized (lock) {
            // Only a running, unstopped, unpaused decoder can pause; notifyAll wakes nothing
            // useful but keeps waiters consistent.
            if (started && !stopRequested && !paused) {
                paused = true;
                lock.notifyAll();
            }
        }
    }

    public boolean isPaused() {
        synchronized (lock) {
            return started && paused;
        }
    }

    public void resume() {
        synchronized (lock) {
            // notifyAll wakes the decode thread blocked in the pause wait in run().
            if (started && !stopRequested && paused) {
                if (paused) {
                    paused = false;
                }
                lock.notifyAll();
            }
        }
    }

    public void setOutputEnabled(boolean outputEnabled) {
        this.outputEnabled = outputEnabled;
    }

    /**
     * Flush the pending output buffers, the decoder will continue
     */
    public void flush() {
        // Only sets a flag; the flush itself happens on the decode thread at the start of its next
        // pass, and is ignored once stop has been requested.
        synchronized (lock) {
            logInfo("flush media decoder");
            if (!stopRequested) {
                flushRequested = true;
            }
        }
    }

    public void release() {
        // Blocks the caller until the loop has exited and every delivered MediaBuffer has been
        // returned, then frees codec and extractor.
        synchronized (lock) {
            if (!stopRequested) {
                stopRequested = true;
                lock.notifyAll();
            }
            releasing = true;
            // wait for all buffers back
            if (pendingBuffers > 0) {
                logInfo("wait for all buffers back. count: " + pendingBuffers);
            }
            if (running) {
                logInfo("wait for breaking run work");
            }
            try {
                // Polls every 10 ms; wait releases the lock, so onBufferReleased and the exiting
                // loop can make progress meanwhile. An interrupt ends the wait early and release
                // continues.
                while (running || pendingBuffers > 0) {
                    lock.wait(10);
                }
            } catch (InterruptedException e) {
            }
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception e) {
                    logError("failed stop MediaCodec", e);
                } finally {
                    logInfo("release MediaCodec dec");
                    // Release runs in finally, so the codec is freed even when stop throws.
                    codec.release();
                    codec = null;
                }
            }
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
            // Wrappers still in the pool refer to the old codec's buffers, so they are dropped.
            freeBuffers.clear();
        }
    }

    /**
     * Loop body of the decode thread started by start(); exits only when stopRequested is set by
     * stop, release or an error.
     */
    @Override
    public void run() {
        notifyStarted();
        starting = true;
        running = true;
        while (!stopRequested) {
            // pause handling
            synchronized (lock) {
                while (!stopRequested && paused) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends the pause wait, and the pass continues even though
                        // still paused.
                        break;
                    }
                }
            }
            // flush handling
            applyPendingFlush();
            // decode...
            while (drainOutputBuffer() && outputEnabled) {
            }
            // Draining before feeding frees codec output slots first; each call returns false once
            // the codec has nothing more to take or give.
            while (feedInputBuffer() && outputEnabled) {
            }
            // the first pass is over
            starting = false;
        }
        // release the states
        running = false;
        // running was cleared just above, so this release does not wait on its own loop; it still
        // waits for outstanding buffers.
        release();
        // notify stopped finally
        if (error != null) {
            notifyError(error);
        } else {
            notifyStopped();
        }
    }

    /**
     * Takes the request under lock, but does the seek and codec flush outside it, so callers are
     * not blocked while the codec works.
     */
    private void applyPendingFlush() {
        boolean doFlush = false;
        // flush handling
        synchronized (lock) {
            if (!stopRequested) {
                if (flushRequested) {
                    doFlush = true;
                    flushRequested = false;
                }
            }
        }
        if (doFlush) {
            if (flushListener != null) {
                flushListener.onFlush(this, isAudio());
            }
            // must seek first
            boolean seeked = false;
            if (extractor != null) {
                // Seeks only when the extractor is not already at seekTimeUs.
                if (seekTimeUs != extractor.getSampleTime()) {
                    extractor.seekTo(seekTimeUs, seekToKeyFrame
                            ? MediaExtractor.SEEK_TO_PREVIOUS_SYNC
                            : MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    // In closest-sync mode the target moves to the key frame actually reached, so
                    // no frames are dropped; in previous-sync mode the target stays and frames
                    // between the key frame and it are decoded but dropped in
                    // dispatchOutputBuffer.
                    if (!seekToKeyFrame) {
                        seekTimeUs = extractor.getSampleTime();
                    }
                    seeked = true;
                }
            }
            // The codec is flushed only after the first pass and only if something changed: input
            // or output ended, or the extractor moved.
            if (codec != null && !starting && (inputEos || outputEos || seeked)) {
                try {
                    codec.flush();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            // Clearing the range and end-of-stream flags lets feeding and draining resume from the
            // new position.
            seekReached = false;
            endReached = false;
            inputEos = false;
            outputEos = false;
        }
    }

    /**
     * Returns true only when a sample was queued, so the loop keeps feeding while the codec has
     * free input buffers; end of stream, errors and a full codec return false.
     */
    private boolean feedInputBuffer() {
        if (codec == null || inputEos || stopRequested || error != null || paused) {
            return false;
        }
        try {
            int inputBufIndex = codec.dequeueInputBuffer(TIMEOUT);
            if (inputBufIndex >= 0) {
                ByteBuffer inputBuffer = codec.getInputBuffer(inputBufIndex);
                if (null != inputBuffer) {
                    int sampleSize = extractor.readSampleData(inputBuffer, 0);
                    long presentationTimeUs = extractor.getSampleTime();
                    // The extractor advances right away so the next sample's time can be checked
                    // against the end of the range.
                    extractor.advance();
                    long nextPresentationTime = extractor.getSampleTime();
                    // A negative next time means the extractor has no more samples.
                    boolean outOfTimeRange = nextPresentationTime < 0 || (endTimeUs > 0 && nextPresentationTime >= endTimeUs);
                    // Applies only to video: when the range runs out before any sample reached
                    // seekTimeUs, endReached lets the last frames through both the end check below
                    // and the seek-time drop in dispatchOutputBuffer.
                    if (!seekReached && outOfTimeRange && !isAudio()) {
                        endReached = true;
                    }
                    // Example: endTimeUs 5000000 and a sample at 5000000 ends input, unless
                    // endReached is already set.
                    if (endTimeUs > 0 && presentationTimeUs >= endTimeUs && !endReached) {
                        sampleSize = 0;
                    }
                    if (endReached && seekReached) {
                        sampleSize = 0;
                    }

                    if (sampleSize > 0) {
                        // readSampleData gives a negative size when there is no data, so that case
                        // also ends input below.
                        if (presentationTimeUs >= seekTimeUs) {
                            seekReached = true;
                        }
                        codec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, 0);
                        return true;
                    } else {
                        logInfo("saw input EOS.");
                        // The end-of-stream flag makes the codec emit a final output buffer
                        // carrying the same flag, which drainOutputBuffer detects.
                        codec.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputEos = true;
                    }
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // The error is kept for run() to report, and stop() ends the loop.
            error = e;
            stop();
        }
        return false;
    }

    /**
     * Returns true while there may be more to drain right away: a data buffer that is not end of
     * stream, a format change, or a buffers-changed notice. A dequeue timeout or an error returns
     * false.
     */
    private boolean drainOutputBuffer() {
        if (codec == null || outputEos || stopRequested || error != null || paused) {
            return false;
        }
        try {
            // A held-back buffer is reused without dequeuing again, so bufferInfo still holds that
            // buffer's values.
            int outputBufIndex = pendingOutputIndex >= 0 ? pendingOutputIndex
                    : codec.dequeueOutputBuffer(bufferInfo, TIMEOUT);
            // wait for output format block first
            if (outputBufIndex >= 0 && !outputFormatChanged) {
                // received early, pend it and process later
                pendingOutputIndex = outputBufIndex;
                // Treating the early buffer as a format change reports the format first; the
                // returned true makes the loop call again and deliver the held index.
                outputBufIndex = MediaCodec.INFO_OUTPUT_FORMAT_CHANGED;
            }

            if (outputBufIndex >= 0) {
                pendingOutputIndex = -1;
                ByteBuffer buffer = codec.getOutputBuffer(outputBufIndex);
                // On end of stream the buffer is emptied, so listeners get a zero-size last
                // buffer.
                boolean isEos = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                if (isEos) {
                    if (buffer != null) {
                        buffer.position(0);
                        buffer.limit(0);
                    }
                    bufferInfo.size = 0;
                }
                dispatchOutputBuffer(outputBufIndex, buffer, bufferInfo, isEos);
                if (isEos) {
                    logInfo("saw output EOS.");
                    // Pausing parks the decode thread in its pause wait after the last buffer
                    // until resume() or stop().
                    pause();
                    outputEos = true;
                    notifyEndOfStream();
                }
                return !isEos;
            } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (!outputFormatChanged) {
                    outputFormatChanged = true;
                    handleOutputFormatChange();
                }
                return true;
            } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                return true;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            error = e;
            stop();
        }
        return false;
    }

    private void handleOutputFormatChange() {
        // The format is read from the codec rather than taken from the dequeue result.
        MediaFormat mediaFormat = codec.getOutputFormat();
        logWarning("output format has changed to " + mediaFormat);
        notifyOutputFormat(mediaFormat);

        if (isAudio()) {
            int channelCount = MediaFormatUtil.getInteger(mediaFormat, MediaFormat.KEY_CHANNEL_COUNT);
            if (channelCount > 2) {
            }
        }
    }

    /**
     * Wraps a decoded buffer for the callback, or drops it when it precedes seekTimeUs; without a
     * callback the buffer is rendered and released at once.
     */
    private void dispatchOutputBuffer(int outputBufIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo, boolean isLastBuffer) {
        if (callback != null) {
            MediaBuffer mediaBuffer;
            // The pool is shared with onBufferReleased on other threads, so taking and refilling a
            // wrapper happens under lock.
            synchronized (lock) {
                if (freeBuffers.isEmpty()) {
                    mediaBuffer = new MediaBuffer(this, outputBufIndex, buffer, bufferInfo.presentationTimeUs);
                    mediaBuffer.bufferInfo = new MediaCodec.BufferInfo();
                    // A fresh BufferInfo copy is needed because the member bufferInfo is
                    // overwritten on the next dequeue.
                    mediaBuffer.bufferInfo.set(bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
                } else {
                    mediaBuffer = freeBuffers.remove(0);
                    mediaBuffer.buffer = buffer;
                    mediaBuffer.timeStampUs = bufferInfo.presentationTimeUs;
                    mediaBuffer.bufferIndex = outputBufIndex;
                    mediaBuffer.bufferInfo.set(bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
                }
            }

            // Example: with seekTimeUs 2000000, a frame at 1966666 is released unrendered and one
            // at 2000000 is delivered. The count rises before notifying, so release() waits for
            // this buffer.
            if (bufferInfo.presentationTimeUs >= seekTimeUs || isLastBuffer || endReached) {
                synchronized (lock) {
                    pendingBuffers++;
                }
                notifyOutputBuffer(mediaBuffer);
            } else {
                codec.releaseOutputBuffer(outputBufIndex, false);
            }
        } else {
            // With no callback the output is rendered straight away, as nobody will return it.
            codec.releaseOutputBuffer(outputBufIndex, true);
        }
    }

    /**
     * Called from prepare(), so an inline callback runs on the thread that called prepare.
     */
    private void handleInputFormat(MediaFormat mediaFormat) {
        logInfo("onInputFormatReceived " + mediaFormat);
        notifyInputFormat(mediaFormat);
    }

    protected abstract boolean isAudio();

    protected void logInfo(String msg) {
        Log.i(TAG, formatLogMessage(isAudio(), msg));
    }

    /**
     * Example: "flush media decoder" on a video decoder becomes "[video]flush media decoder".
     */
    private static String formatLogMessage(boolean isAudio, String msg) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[");
        stringBuffer.append(isAudio ? "audio" : "video");
        stringBuffer.append("]");
        stringBuffer.append(msg);
        return stringBuffer.toString();
    }

    private void logWarning(String msg) {
        Log.w(TAG, formatLogMessage(isAudio(), msg));
    }

    private void logError(String msg, Exception e) {
        Log.e(TAG, formatLogMessage(isAudio(), msg), e);
    }

    protected abstract boolean configure(MediaFormat mediaFormat);

    protected abstract MediaFormat createMediaFormat();

    /**
     * Called when a receiver returns a MediaBuffer; it balances the increment in
     * dispatchOutputBuffer, and release() may be blocked waiting for it.
     */
    @Override
    public void onBufferReleased(MediaBuffer mediaBuffer, boolean needRender) {
        synchronized (lock) {
            pendingBuffers--;
            if (codec != null) {
                try {
                    // Zero-size buffers, such as the end-of-stream one, are never rendered even
                    // when asked.
                    codec.releaseOutputBuffer(mediaBuffer.bufferIndex, needRender && mediaBuffer.bufferInfo.size > 0);
                    // The wrapper goes back to the pool only if the codec still exists and
                    // accepted the release.
                    freeBuffers.add(mediaBuffer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (releasing && pendingBuffers <= 0) {
                logInfo("all buffers back");
            }
        }
    }

    public void setCallback(Callback callback) {
        setCallback(callback, null);
    }

    /**
     * A Handler without a looper is ignored, leaving callbacks inline on the thread that fires
     * them.
     */
    public void setCallback(Callback callback, Handler handler) {
        this.callback = callback;
        if (handler != null && handler.getLooper() != null) {
            this.handler = handler;
        } else {
            this.handler = null;
        }
    }

    private void notifyStarted() {
        // Reading the field once into a local means a concurrent setCallback cannot change it
        // between the null check and the call.
        Callback callback = this.callback;
        if (callback != null) {
            if (this.handler != null) {
                handler.post(new StartedNotifier(this, callback));
            } else {
                callback.onStarted(this, isAudio());
            }
        }
    }

    private void notifyStopped() {
        Callback callback = this.callback;
        if (callback != null) {
            if (this.handler != null) {
                handler.post(new StoppedNotifier(this, callback));
            } else {
                callback.onStopped(this, isAudio());
            }
        }
    }

    private void notifyError(Exception e) {
        Callback callback = this.callback;
        if (callback != null) {
            if (this.handler != null) {
                handler.post(new ErrorNotifier(this, callback, e));
            } else {
                callback.onError(this, isAudio(), e);
            }
        }
    }

    private void notifyInputFormat(MediaFormat mediaFormat) {
        Callback callback = this.callback;
        if (callback != null) {
            if (this.handler != null) {
                handler.post(new InputFormatNotifier(this, callback, mediaFormat));
            } else {
                callback.onInputFormatChanged(this, isAudio(), mediaFormat);
            }
        }
    }

    private void notifyOutputFormat(MediaFormat mediaFormat) {
        Callback callback = this.callback;
        if (callback != null) {
            if (this.handler != null) {
                handler.post(new OutputFormatNotifier(this, callback, mediaFormat));
            } else {
                callback.onOutputFormatChanged(this, isAudio(), mediaFormat);
            }
        }
    }

    private void notifyOutputBuffer(MediaBuffer mediaBuffer) {
        Callback callback = this.callback;
        if (callback != null) {
            if (this.handler != null) {
                handler.post(new OutputBufferNotifier(this, callback, mediaBuffer));
            } else {
                callback.onOutputBufferAvailable(this, isAudio(), mediaBuffer);
            }
        }
    }

    private void notifyEndOfStream() {
        Callback callback = this.callback;
        if (callback != null) {
            if (this.handler != null) {
                handler.post(new EndOfStreamNotifier(this, callback));
            } else {
                callback.onEndOfStream(this, isAudio());
            }
        }
    }

    /**
     * Valid only after prepare has set the codec; it throws otherwise.
     */
    public boolean isHardwareDecoder() {
        if (codec == null) {
            throw new IllegalStateException("should prepare first");
        }
        // A name counts as hardware simply by not being in softwareDecoders.
        return !softwareDecoders.contains(codec.getCodecInfo().getName());
    }

}
