/*
 * Records captured screen frames into an animated GIF. prepare opens the encoder on a temporary
 * file, with the height reduced by cropHeight, and sets the capture interval from the fps setting.
 * startRecording then starts a capture thread, a writer thread that drains the frame queue into
 * the encoder, and the time-limit timer. Every stop goes through a MSG_TIMER on the event handler,
 * which halts capture and the writer. The writer then flushes its backlog, finishes the encoder,
 * moves the temp file to the output path and posts MSG_COMPLETE or MSG_ERROR. Status runs IDLE,
 * PREPARED, START, then back to IDLE.
 */
package com.duapps.screen.recorder.main.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.briromex.base.AppSettings;
import com.briromex.base.log.Logger;
import com.duapps.gifmaker.encoder.FrameEncoder;
import com.duapps.gifmaker.encoder.impl.BasicEncoder;
import com.duapps.gifmaker.util.FileUtils;
import com.duapps.screen.recorder.util.FileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;

public class GifRecorder {
    static final String TAG = "GifRecorder";
    /**
     * Replaced in prepare by 1000 / fps, and then used as the capture interval, the writer's wait
     * timeout and the last frame's delay.
     */
    private final static int DEFAULT_FRAME_DELAY = 300;//ms
    /**
     * Time limit for one recording; it also sets the tick spacing, which is one hundredth of it.
     */
    private final static int DEFAULT_MAX_DURATION = 60 * 1000; //ms
    //states
    static final int _STATE_IDLE = 1;//闲置
    static final int _STATE_PREPARED = 2; //准备
    static final int _STATE_START = 3;//开始
    //stop reason
    public static final int STOP_REASON_USER_REQ = 0;
    public static final int STOP_REASON_NEED_MORE_MEM = 1;
    public static final int STOP_REASON_TIME_LIMIT = 2;
    //current status
    int status = _STATE_IDLE;
    //gif output path
    String outputPath;
    //temp gif path
    private String tempPath;
    //frame source
    GifCaptureController frameSource;
    //delay
    private int frameDelayMs = DEFAULT_FRAME_DELAY;
    //time limit
    int maxDurationMs = DEFAULT_MAX_DURATION;
    //event listener
    GifRecorderListener listener;
    //record result thumb
    Bitmap lastFrame;
    //reason of the last stop
    int stopReason;
    //frame capture handler
    Handler encodeHandler;
    //frame writer
    FrameWriter frameWriter;
    //event
    private Handler eventHandler = new RecorderEventHandler(this);
    /**
     * Event codes handled by RecorderEventHandler; a MSG_TIMER carries the stop reason in arg1.
     */
    static final int MSG_TIMER = 1;
    static final int MSG_TICK = 2;
    static final int MSG_PROGRESS = 4;
    static final int MSG_COMPLETE = 5;
    static final int MSG_ERROR = 6;
    /**
     * Counts progress ticks, not frames; reset in startRecording.
     */
    int frameIndex;
    long startTime;
    /**
     * Progress counters: queued grows as capture delivers frames, written as the writer takes them
     * off the queue. The writer resets both when done.
     */
    int framesQueued = 0;
    int framesWritten = 0;
    private FrameEncoder encoder;
    /**
     * Rows cut from the frame height passed to the encoder; it must be set while idle so prepare
     * picks it up.
     */
    private int cropHeight = 12;
    // A recorder that never started counts as finished, so a failed prepare does not block the
    // next start.
    private boolean finished = true;

    public interface GifRecorderListener {

        void onStart();

        void onTick(int tick);

        void onComplete(String resultPath, Bitmap thumbnail);

        /**
         * called when recording stopped by reason
         */
        void onStopped(int reason);

        /**
         * called when an error
         */
        void onError(int errorCode);

        /**
         * called when writing frames to file
         */
        void onProgress(int progress);
    }

    public GifRecorder(Context context) {
        encoder = new BasicEncoder(6, 7, 6);
        frameSource = new GifCaptureController(context);
        status = _STATE_IDLE;
    }

    private void checkStatus(int status) {
        if (this.status != status) {
            throw new IllegalStateException("Current status is:"
                    + this.status + " which not match " + status);
        }
    }

    public void prepare(String path, int width, int height) {
        checkStatus(_STATE_IDLE);

        this.outputPath = path;
        // The GIF is built in a temp file named by the current time and is moved to outputPath
        // only when the writer finishes.
        this.tempPath = FileUtils.getPermanentDir() + File.separator
                + System.currentTimeMillis() + ".tmp";

        //prepare frame source
        frameSource.setSize(width, height);
        // Truncated to whole ms, e.g. 15 fps gives 1000 / 15 = 66.
        frameDelayMs = (int) (1000.0f / AppSettings.getScreenRecFps());

        try {
            encoder.open(width, height - cropHeight, tempPath);
        } catch (FileNotFoundException e) {
            Logger.logException(TAG, e);
            // Status is still IDLE here, so the caller may call prepare again.
            throw new IllegalStateException("path: " + tempPath, e);
        }

        frameSource.setInterval(frameDelayMs);
        status = _STATE_PREPARED;
    }

    public void setMaxDuration(int durationMs) {
        maxDurationMs = durationMs;
    }

    public void startRecording() {
        checkStatus(_STATE_PREPARED);

        HandlerThread thread = new HandlerThread("gif");
        thread.start();
        encodeHandler = new Handler(thread.getLooper());

        finished = false;
        //start frame writer thread
        frameWriter = new FrameWriter(encoder);
        new Thread(frameWriter).start();

        //prepare start capture
        frameSource.setFrameCallback(new EncoderCallback(this), encodeHandler);
        // Capture starts 100 ms later on the capture thread, after the frame callback is set.
        encodeHandler.postDelayed(new StartRecordingTask(this), 100);
        status = _STATE_START;

        //callback
        if (listener != null) {
            listener.onStart();
        }

        frameIndex = 0;
        startTime = System.currentTimeMillis();
        // The first tick goes out at once; the time-limit stop follows after maxDurationMs unless
        // an earlier stop removes it.
        eventHandler.sendEmptyMessage(MSG_TICK);
        Message msg = eventHandler.obtainMessage(MSG_TIMER, STOP_REASON_TIME_LIMIT, 0);
        eventHandler.sendMessageDelayed(msg, maxDurationMs);
    }

    public void setCropHeight(int cropHeight) {
        checkStatus(_STATE_IDLE);
        this.cropHeight = cropHeight;
        frameSource.setCropTop(cropHeight);
    }

    public void stop(int reason) {
        // Ignored unless recording; the stop itself happens later, when the event handler
        // processes the message.
        if (status == _STATE_START) {
            eventHandler.sendMessage(eventHandler.obtainMessage(MSG_TIMER, reason, 0));
        }
    }

    public boolean isWriting() {
        // Goes false at stop while the writer may still be draining; isFinished reports when the
        // file is done.
        return frameWriter == null ? false : frameWriter.running;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setListener(GifRecorderListener listener) {
        this.listener = listener;
    }

    class FrameWriter implements Runnable {
        /**
         * Shared by the capture thread and the writer; every access locks the list itself.
         */
        final LinkedList<SurfaceImageCapture.Frame> frameQueue = new LinkedList<SurfaceImageCapture.Frame>();
        FrameEncoder encoder;
        /**
         * Volatile because it is set on other threads and polled by the writer loop.
         */
        volatile boolean running;
        private long lastTimestamp = -1;

        FrameWriter(FrameEncoder encoder) {
            this.encoder = encoder;
            running = true;
        }

        void enqueue(SurfaceImageCapture.Frame frame) {
            if (running) {
                framesQueued++;
                synchronized (frameQueue) {
                    frameQueue.add(frame);
                    frameQueue.notifyAll();
                }
            }
        }

        void stopWriting() {
            running = false;
        }

        void trimAndStop() {
            synchronized (frameQueue) {
                //too many frames, trim 1/3
                int targetSize = (frameQueue.size() * 2 / 3);
                while (frameQueue.size() > targetSize) {
                    frameQueue.removeLast();
                }
                running = false;
            }
        }

        @Override
        public void run() {
            // next: frame waiting to be written once the following frame's timestamp is known
            SurfaceImageCapture.Frame now = null, next = null;
            while (true) {
                synchronized (frameQueue) {
                    if (frameQueue.size() == 0) {
                        if (!running) {
                            break;
                        } else {
                            try {
                                // The timeout lets the loop recheck running within one frame delay
                                // even without a notify.
                                frameQueue.wait(frameDelayMs);
                            } catch (InterruptedException e) {
                            }
                            continue;
                        }
                    } else {
                        Logger.info(TAG, "addFrame:" + frameQueue.size());
                        //removes the first element from this list and return it.
                        now = frameQueue.removeFirst();
                    }
                }
                framesWritten++;
                // Progress is reported only while draining the backlog after a stop.
                if (!running) {
                    eventHandler.sendEmptyMessage(MSG_PROGRESS);
                }

                // Each frame is written one step late because its delay is the gap to the
                // following frame, e.g. timestamps 1000 and 1066 give 66 ms; its bitmap is
                // recycled once encoded.
                if (next != null) {
                    long delay = now.timestampMs - next.timestampMs;
                    encoder.addFrame(next.bitmap, (int) delay);
                    next.bitmap.recycle();
                }
                next = now;
            }

            if (next != null) {
                // The last frame has no successor, so it gets the default frame delay.
                long delay = frameDelayMs;
                encoder.addFrame(next.bitmap, (int) delay);
                next.bitmap.recycle();
            }

            //finish encoder
            GifRecorder.this.encoder.finish();
            finished = true;
            File tmp = new File(tempPath);
            File out = new File(outputPath);
            boolean moved = tmp.renameTo(out);
            if (moved && FileHelper.isValidGif(outputPath)) {
                eventHandler.sendEmptyMessage(MSG_COMPLETE);
            } else {
                // Deletes the output if the rename worked but the GIF failed the check; otherwise
                // deletes the leftover temp file.
                FileHelper.deleteRecursively(moved ? out : tmp);
                eventHandler.sendEmptyMessage(MSG_ERROR);
            }

            framesQueued = 0;
            framesWritten = 0;
            Logger.info(TAG, "finish");
        }
    }
}
