/*
 * Drives an Android MediaCodec encoder with two worker threads launched by start(): an input
 * thread that moves MediaBuffers from inputQueue into codec input buffers, and an output thread
 * that drains encoded buffers and passes them to the listener as MediaBuffer frames. Shared state
 * is guarded by lock2 with wait/notifyAll. The expected order is prepare(), start(), then stop().
 * stop waits for the workers to be running and sets stopping; the output thread then drains until
 * EOS, calls finish(), and reports stopped or error. Frames come back through onBufferReleased,
 * which returns the codec buffer and recycles the object.
 */
package com.duapps.screen.recorder.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.codec2.MediaBuffer;
import com.duapps.screen.recorder.codec2.MediaBufferListener;
import com.duapps.screen.recorder.codec2.MediaCodecWrapper;
import com.duapps.screen.recorder.codec2.MediaFormatUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class MediaEncoder extends AbstractEncoder implements
        MediaBufferListener {

    private static final String TAG = MediaEncoder.class.getSimpleName();

    /**
     * Assigned by the subclass in createCodec(); released and set to null in releaseResources().
     */
    protected MediaCodecWrapper codec;

    /**
     * Monitor for thread coordination in this class; state changes that a worker waits on are
     * followed by notifyAll on it.
     */
    protected final Object lock2 = new Object();

    /**
     * Counts frames announced by acquireFrame() but not yet drained; the output thread drains
     * while it is positive, and it is decremented only for video output buffers.
     */
    private int pendingFrames;
    /**
     * Microseconds from System.nanoTime()/1000 at which the current pause began.
     */
    private long pauseStartUs;

    /** Total time we were paused and not capturing. */
    protected long pausedDurationUs = 0;
    protected MediaFormat format;
    protected volatile boolean paused;
    protected volatile boolean started = false;
    /**
     * Set once an end-of-stream input buffer is queued, when queuing it fails, or on release; the
     * output thread waits for it before its final drain.
     */
    protected boolean eosSent;
    /**
     * Set when the codec emits an EOS-flagged buffer, when drainOutput gives up after EOS was
     * queued, or on release; drainOutput then returns at once.
     */
    protected boolean eosReceived;
    /**
     * First failure from feeding or draining; if set when the output thread exits, it reports
     * onError instead of onStopped.
     */
    protected Exception error = null;
    private List<MediaBuffer> inputQueue = new ArrayList<MediaBuffer>();
    /**
     * Read from KEY_MAX_INPUT_SIZE in prepare(), or -1 if unknown.
     */
    protected int maxInputSize = -1;
    protected volatile boolean stopping;
    protected volatile boolean suspended;
    private volatile boolean released = false;
    /**
     * MediaBuffer objects returned through onBufferReleased, reused by onOutputBuffer so a new
     * object is not allocated for each frame.
     */
    private List<MediaBuffer> freeFrames = new ArrayList<MediaBuffer>();
    /**
     * Last presentation time handed out, used to keep output timestamps non-decreasing.
     */
    private long lastPtsUs = 0;
    /**
     * Running flags let stop() and releaseResources() wait on lock2 for the threads to start or to
     * exit.
     */
    private volatile boolean outputRunning = false;
    private volatile boolean inputRunning = false;
    /**
     * Reused for every dequeueOutputBuffer call; only the output thread uses it.
     */
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private int outputIndex;

    @Override
    public final boolean prepare() {
        super.prepare();

        // Re-preparing an encoder that still has a codec first runs finish(), which stops the
        // threads and releases the old codec before the state is reset.
        if (codec != null) {
            finish();
        }
        released = false;
        eosSent = false;
        eosReceived = false;
        error = null;
        pendingFrames = 0;
        lastPtsUs = 0;
        trackIndex = -1;

        started = false;
        maxInputSize = -1;
        MediaFormat format = null;
        // createCodec() must assign codec; if it fails, prepare returns false and no format is
        // reported.
        if (createCodec()) {
            // Failures while reading the input format are swallowed: maxInputSize then stays -1,
            // and notifyFormatChanged is still called, possibly with a null format.
            try {
                format = codec.getInputFormat();
                // When the codec omits the max input size, it is derived from the capacity of the
                // first input buffer, e.g. a 65536-byte buffer gives 65536, and a null first
                // buffer gives 0.
                if (!format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    ByteBuffer[] inBuffers = codec.getInputBuffers();
                    if (inBuffers != null && inBuffers.length > 0) {
                        ByteBuffer inBuffer = inBuffers[0];

                        int size = inBuffer == null ? 0 : inBuffer.capacity();
                        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, size);
                    }
                }
                maxInputSize = MediaFormatUtil.getIntegerOrDefault(format,
                        MediaFormat.KEY_MAX_INPUT_SIZE, -1);
            } catch (Exception e) {
            }

            notifyFormatChanged(format);
            return true;
        }
        return false;
    }

    protected boolean needsInputThread() {
        return true;
    }

    @Override
    public final void start() {
        log("startRecording");
        // State is reset under lock2 and waiters are woken before the threads are created, so both
        // threads begin with stopping false.
        synchronized (lock2) {
            started = true;
            stopping = false;
            paused = false;
            suspended = false;
            pausedDurationUs = 0;
            lock2.notifyAll();
        }

        // Handles encoded stream.
        new Thread(new OutputRunnable(), (isAudio() ? "audio" : "video")
                + "encode out thread").start();

        // Feeds raw input buffers to the encoder.
        if (needsInputThread()) {
            new Thread(new InputRunnable(), (isAudio() ? "audio" : "video")
                    + "encode in thread").start();
        }

        onStart();
    }

    protected void onStart() {

    }

    @Override
    public final void stop() {
        log("stopRecording " + isAudio() + " " + stopping + " " + started);
        synchronized (lock2) {
            // Stopping an encoder that was never started just releases resources through finish().
            if (!started) {
                finish();
                return;
            }
            // A second stop() while already stopping is ignored.
            if (stopping) {
                return;
            }

            // A pause still open at stop time is closed so that pausedDurationUs includes it.
            if (paused) {
                pausedDurationUs += System.nanoTime() / 1000 - pauseStartUs;
            }

            boolean needsInput = needsInputThread();
            try {
                // Reads as (needsInput && !inputRunning) || !outputRunning: stop blocks until each
                // needed worker has actually started, so stopping is not set before a thread can
                // observe it; an interrupt ends the wait early.
                while (needsInput && !inputRunning || !outputRunning) {
                    lock2.wait();
                }
            } catch (InterruptedException ex) {
                /* ignore */
            }

            // Seen by both loops: the input loop exits and queues EOS, and the output loop begins
            // its final drain.
            stopping = true;

            lock2.notifyAll();
        }
        onStop();

        // Without an input thread, feedInput never queues EOS, so the needsEosSignal() hook is
        // called here instead.
        if (!needsInputThread()) {
            needsEosSignal();
        }
    }

    protected void onStop() {

    }

    @Override
    public final void pause() {
        log("pauseRecording");
        synchronized (lock2) {
            // A pause takes effect only while started, not stopping and not already paused; its
            // start time is recorded for pausedDurationUs.
            if (started && !stopping && !paused) {
                paused = true;
                pauseStartUs = System.nanoTime() / 1000;
                lock2.notifyAll();
                onPause();
            }
        }
    }

    protected void onPause() {

    }

    @Override
    public final void resume() {
        log("resumeRecording");
        synchronized (lock2) {
            // A pause is cleared first, adding its length to pausedDurationUs (paused at 1,000,000
            // us and resumed at 3,500,000 us adds 2,500,000); only if not paused is a suspend
            // cleared.
            if (started && !stopping && (paused || suspended)) {
                if (paused) {
                    pausedDurationUs += System.nanoTime() / 1000 - pauseStartUs;
                    paused = false;
                } else if (suspended) {
                    suspended = false;
                }
                lock2.notifyAll();
                onResume();
            }
        }
    }

    protected void onResume() {

    }

    @Override
    public void suspend() {
        log("suspendRecording");
        // Only audio encoders can be suspended; unlike pause it records no time, so suspended time
        // is not added to pausedDurationUs.
        if (!isAudio()) {
            throw new IllegalStateException("Video encoder cannot be suspend");
        }
        synchronized (lock2) {
            if (started && !stopping && !suspended) {
                suspended = true;
                lock2.notifyAll();
            }
        }
    }

    protected abstract boolean createCodec();

    @Override
    public abstract boolean isAudio();

    /**
     * Announces one more frame to drain and wakes the output thread; returns false before start or
     * once stopping, so the caller knows the frame was not counted.
     */
    protected boolean acquireFrame() {
        synchronized (lock2) {
            boolean res = false;
            if (started && !stopping) {
                pendingFrames++;
                lock2.notifyAll();
                res = true;
            }
            return res;
        }
    }

    /**
     * Input thread: waits on lock2 for inputQueue entries, feeds each into the codec, and after
     * stopping queues an EOS buffer unless needsEosSignal() returns true.
     */
    private class InputRunnable implements Runnable {

        public void run() {
            synchronized (lock2) {
                inputRunning = true;
                lock2.notifyAll();
            }

            // The notifyStarted override below drops this call until each needed thread has set
            // its running flag.
            notifyStarted();

            long lastPts = 0;
            while (!stopping) {
                MediaBuffer buffer = null;
                synchronized (lock2) {
                    // Waits only when nothing is queued; after waking the queue is checked again,
                    // because the wake may come from a stop or another state change.
                    if (!stopping && inputQueue.isEmpty()) {
                        try {
                            lock2.wait();
                        } catch (InterruptedException ex) {
                            // An interrupt ends the loop; EOS is still sent afterwards.
                            break;
                        }
                    }
                    if (!inputQueue.isEmpty()) {
                        buffer = inputQueue.remove(0);
                    }
                }
                if (buffer != null) {
                    lastPts = buffer.timeStampUs;
                    feedInput(buffer.buffer, buffer.getRemaining(),
                            buffer.timeStampUs);
                    buffer.release();
                    // Each consumed input frame counts as one pending output frame for the drain
                    // loop.
                    acquireFrame();
                }
            }

            // EOS is queued once, with a timestamp 10000 us past the last fed frame, e.g. a last
            // pts of 2,000,000 gives 2,010,000.
            if(!needsEosSignal() && !eosSent) {
                log("sending EOS to encoder");
                // EOS is sent as an empty input buffer.
                feedInput(null, 0, lastPts + (long) 10000);
                eosSent = true;
            }

            synchronized (lock2) {
                inputRunning = false;
                lock2.notifyAll();
            }
        }

        /**
         * Retries 50 ms dequeue attempts until an input buffer is free, then copies at most its
         * remaining capacity; size <= 0 queues an empty buffer flagged END_OF_STREAM. It returns
         * silently when not started, after an error, or once EOS was sent.
         */
        private void feedInput(ByteBuffer buffer, int size, long timestampUs) {
            if (!started || error != null || eosSent) {
                return;
            }
            try {
                while (true) {
                    if (!started) {
                        return;
                    }
                    synchronized (lock2) {
                        if (error != null) {
                            return;
                        }
                    }

                    int bufferIndex = codec.dequeueInputBuffer(50000);
                    if (bufferIndex >= 0) {
                        ByteBuffer dst = codec.getInputBuffer(bufferIndex);
                        if (dst != null) {
                            dst.clear();

                            int bufferSize = size;
                            // Larger inputs are truncated to fit, e.g. 10000 bytes into an
                            // 8192-byte buffer queues 8192 and drops the rest; the source is
                            // always read from position 0.
                            if (buffer != null) {
                                if (bufferSize > dst.remaining()) {
                                    bufferSize = dst.remaining();
                                }

                                buffer.position(0);
                                buffer.limit(bufferSize);
                                dst.put(buffer);
                            }

                            if (size <= 0) {
                                eosSent = true;
                                log("send BUFFER_FLAG_END_OF_STREAM");
                                codec.queueInputBuffer(bufferIndex, 0, 0,
                                        timestampUs,
                                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            } else {
                                codec.queueInputBuffer(bufferIndex, 0,
                                        bufferSize, timestampUs, 0);
                            }
                        }
                        return;
                    } else {
                        continue;
                    }
                }
            } catch (IllegalStateException e) {
                Logger.logException(TAG, e);
                // A failed EOS is treated as sent so the output thread stops waiting for it; a
                // failure on a data frame becomes the encoder error and triggers stop().
                if (size <= 0) {
                    log("send BUFFER_FLAG_END_OF_STREAM failed");
                    eosSent = true;// just stop the encoder
                } else if (!eosSent) {
                    setError(e);
                }
            }
        }
    }

    /**
     * Output thread: drains while pendingFrames is positive and sleeps on lock2 otherwise. On
     * stopping it drains, waits for eosSent, drains again, then releases everything and reports
     * stopped or error.
     */
    private class OutputRunnable implements Runnable {
        /**
         * Only the first output format change is reported as a track; later ones are only logged.
         */
        private boolean formatReceived = false;

        public void run() {
            synchronized (lock2) {
                outputRunning = true;
                lock2.notifyAll();
            }

            notifyStarted();

            try {
                while (true) {
                    // Both values are read together under lock2; the local stopping shadows the
                    // field.
                    boolean stopping = false;
                    boolean waitForFrame = false;
                    synchronized (lock2) {
                        stopping = MediaEncoder.this.stopping;
                        waitForFrame = pendingFrames > 0;
                    }

                    if (stopping) {
                        // Drain output buffer.
                        drainOutput();

                        synchronized (lock2) {
                            // Polls every 10 ms because eosSent may be set by the input thread
                            // without a notifyAll on lock2.
                            while (!eosSent) {
                                lock2.wait(10);
                            }
                        }
                        // The second drain collects output the codec produced in response to the
                        // EOS input.
                        drainOutput();
                        break;
                    } else if (waitForFrame) {
                        // Drain pending frames.
                        drainOutput();
                    } else {
                        // Wait for frames or stop.
                        synchronized (lock2) {
                            // Checked again under the lock so a stop signalled after the snapshot
                            // is not slept through.
                            if (!MediaEncoder.this.stopping) {
                                lock2.wait();
                            }
                        }
                    }
                }
            } catch (InterruptedException ex) {
            }

            log("Encoder thread exiting");
            synchronized (lock2) {
                MediaEncoder.this.outputRunning = false;
                lock2.notifyAll();
            }
            // finish() runs releaseResources(), which waits until outputRunning is false, so the
            // flag has to be cleared above first.
            finish();

            if (error != null) {
                notifyError(error);
            } else {
                notifyStopped();
            }
        }

        /**
         * Dequeues with a 50 ms timeout and gives up after more than numRetry consecutive empty
         * polls (6 polls, about 300 ms, normally; 11 polls, about 550 ms, once EOS is queued); if
         * EOS was already queued, giving up counts as having received it.
         */
        private void drainOutput() {
            if (!started || error != null || eosReceived) {
                return;
            }

            int numRetry = eosSent ? 10 : 5;
            int count = 0;
            try {
                do {
                    if (!started) {
                        break;
                    }

                    if (error != null) {
                        log("has error ...");
                        return;
                    }

                    int bufferIndex = codec.dequeueOutputBuffer(bufferInfo,
                            50000);
                    if (bufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        if (++count > numRetry) {
                            // Finished?
                            if (eosSent) {
                                log("stop wait eos. saw out eos.");
                                eosReceived = true;
                                // The listener learns of EOS here; the following pause() changes
                                // state only while started, not stopping and not already paused.
                                notifyEos();

                                pause();
                            }
                            break;
                        }
                        continue;
                    }

                    if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        log("INFO_OUTPUT_FORMAT_CHANGED");
                        MediaFormat format = codec.getOutputFormat();
                        log("output format:" + format);
                        if (!formatReceived) {
                            formatReceived = true;
                            // This index is stamped on every later frame; when a Handler is set,
                            // notifyTrackAdded returns 0.
                            trackIndex = notifyTrackAdded(format);
                        }
                        log("INFO_OUTPUT_FORMAT_CHANGED out");
                        continue;
                    } else if (bufferIndex < 0) {
                        // Should not happen.
                        Logger.warn(TAG,
                                "drain:unexpected result from encoder#dequeueOutputBuffer: "
                                        + bufferIndex);
                        // Other negative result codes are logged and skipped.
                        continue;
                    }

                    ByteBuffer outBuffer = codec.getOutputBuffer(bufferIndex);
                    if (outBuffer == null) {
                        throw new RuntimeException("encoderOutputBuffer "
                                + bufferIndex + " was null");
                    }

                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // Codec config data is not passed on.
                        log("drain:BUFFER_FLAG_CODEC_CONFIG");
                        // Zeroing the size routes codec-config buffers to the release branch
                        // below, so they never reach the listener.
                        bufferInfo.size = 0;
                    }

                    if (bufferInfo.size != 0) {
                        // The output buffer now belongs to the frame: it goes back to the codec
                        // through onBufferReleased, or at once if there is no listener. A
                        // delivered buffer also resets the empty-poll counter.
                        onOutputBuffer(bufferIndex, outBuffer, bufferInfo);
                        count = 0;
                    } else {
                        codec.releaseOutputBuffer(bufferIndex, false);
                    }

                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        log("saw out eos.");
                        eosReceived = true;

                        notifyEos();

                        pause();

                        break;
                    }

                    // Before EOS is queued, one delivered buffer ends this drain so the run loop
                    // re-checks its state; afterwards the loop keeps draining. Only video buffers
                    // decrement pendingFrames.
                    if (bufferInfo.size != 0) {
                        synchronized (lock2) {
                            if (!isAudio())
                                pendingFrames--;
                        }
                        if (!eosSent)
                            break;
                    }
                } while (true);
            } catch (Exception e) {
                Logger.logException(TAG, e);
                // Exceptions after EOS was queued are only logged; earlier ones become the encoder
                // error.
                if (!eosSent) {
                    setError(e);
                }
            }
        }
    }

    /**
     * A true result stops the input thread from queuing its EOS buffer; stop() also calls this
     * hook when there is no input thread and ignores the result.
     */
    protected boolean needsEosSignal() {
        return false;
    }

    /**
     * The error is recorded before stopping so that the output thread reports onError instead of
     * onStopped when it exits.
     */
    protected void setError(Exception error) {
        this.error = error;
        stop();
    }

    /**
     * Clamps timestamps so they never go backwards, e.g. a buffer at 990,000 us after one at
     * 1,000,000 us is sent as 1,000,000 us. It then wraps the codec buffer in a recycled or new
     * MediaBuffer.
     */
    protected void onOutputBuffer(int bufferIndex, ByteBuffer buffer,
            BufferInfo info) {
        if (info.presentationTimeUs < lastPtsUs) {
            info.presentationTimeUs = lastPtsUs;
        }
        lastPtsUs = info.presentationTimeUs;

        MediaBuffer frame = null;
        synchronized (lock2) {
            // A new frame gets its own BufferInfo copy because bufferInfo is reused for every
            // dequeue.
            if (freeFrames.isEmpty()) {
                BufferInfo bi = new BufferInfo();
                bi.set(info.offset, info.size, info.presentationTimeUs,
                        info.flags);
                frame = new MediaBuffer(this, bufferIndex, trackIndex, bi,
                        buffer, bi.presentationTimeUs);
            } else {
                frame = freeFrames.remove(0);
                frame.buffer = buffer;
                frame.bufferInfo.set(info.offset, info.size,
                        info.presentationTimeUs, info.flags);
                frame.trackIndex = trackIndex;
                frame.timeStampUs = frame.bufferInfo.presentationTimeUs;
                frame.bufferIndex = bufferIndex;
            }
        }

        boolean notified = notifyFrame(frame);
        // With no listener, the codec buffer is returned at once and the frame object is not
        // recycled.
        if (!notified) {
            codec.releaseOutputBuffer(bufferIndex, false);
        }
    }

    @Override
    public void onBufferReleased(MediaBuffer buffer, boolean render) {
        synchronized (lock2) {
            try {
                if (codec != null) {
                    codec.releaseOutputBuffer(buffer.bufferIndex, render);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            freeFrames.add(buffer);
        }
    }

    @Override
    protected void releaseResources() {
        log("release enc:");
        synchronized (lock2) {
            if (released) {
                return;
            }

            stopping = true;
            eosSent = true;
            eosReceived = true;

            lock2.notifyAll();
            boolean needsInput = needsInputThread();
            try {
                // When reached from the output thread through finish(), this loop can end only
                // because that thread cleared outputRunning beforehand.
                while (needsInput && inputRunning || outputRunning) {
                    log("wait InputRunnable and OutputRunnable stopped");
                    lock2.wait();
                }
            } catch (InterruptedException e) {
                /* ignore */
            }

            for (int i = inputQueue.size() - 1; i >= 0; i--) {
                MediaBuffer frame = inputQueue.remove(i);
                frame.release();
            }
            freeFrames.clear();

            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception e) {
                    Log.e(TAG, "failed stop MediaCodec", e);
                } finally {
                    log("release MediaCodec enc");
                    codec.release();
                    codec = null;
                }
            }
            released = true;
        }
    }

    @Override
    void notifyStarted() {
        synchronized (lock2) {
            if (needsInputThread() && !inputRunning || !outputRunning) {
                return;
            }
        }

        super.notifyStarted();
    }

    public void setOutputIndex(int outputIndex) {
        this.outputIndex = outputIndex;
    }

    protected void log(String info) {
        StringBuffer sb = new StringBuffer();
        sb.append(isAudio() ? "[audio]" : "[video]").append(info);
        Log.i(TAG, sb.toString());
    }
}
