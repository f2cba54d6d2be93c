/*
 * Applies the recorder's events on the looper of the thread that constructed the GifRecorder. It
 * stops a recording, times progress ticks, turns writer counts into a percentage, and passes
 * completion or failure to the listener. A stop only halts capture and marks the writer to stop;
 * the writer thread later posts the complete or error message.
 */
package com.duapps.screen.recorder.main.gif;

import android.os.Handler;
import android.os.Message;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.util.FileHelper;

import java.io.File;

class RecorderEventHandler extends Handler {
    final GifRecorder recorder;

    RecorderEventHandler(GifRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case GifRecorder.MSG_TIMER:
                //end recording
                removeMessages(GifRecorder.MSG_TICK);
                // Removing pending timers keeps the time-limit stop from firing again after an
                // earlier stop.
                removeMessages(GifRecorder.MSG_TIMER);
                if (recorder.frameSource != null) {
                    recorder.frameSource.stopCapture();
                }
                if (recorder.encodeHandler != null) {
                    // quitSafely lets capture work that is already due run before the capture
                    // thread ends.
                    recorder.encodeHandler.getLooper().quitSafely();
                }
                if (recorder.frameWriter != null) {
                    recorder.frameWriter.stopWriting();
                }
                // Status is IDLE at once, even while the writer is still flushing frames.
                recorder.status = GifRecorder._STATE_IDLE;
                //save reason
                recorder.stopReason = msg.arg1;
                //callback
                if (recorder.listener != null) {
                    recorder.listener.onStopped(recorder.stopReason);
                }
                break;
            case GifRecorder.MSG_TICK:
                if (recorder.listener != null) {
                    recorder.listener.onTick(recorder.frameIndex);
                }
                recorder.frameIndex++;
                long currentTime = System.currentTimeMillis();
                // Ticks are timed from the start, so lateness does not pile up. The spacing is
                // maxDurationMs / 100, e.g. 60000 ms puts tick 3 at start + 1800.
                long expectedTime = recorder.startTime + (recorder.frameIndex * recorder.maxDurationMs) / 100;
                int delay = (int) (expectedTime - currentTime);
                // A late tick is rescheduled 5 ms out rather than at once.
                sendEmptyMessageDelayed(GifRecorder.MSG_TICK, delay >= 5 ? delay : 5);
                break;
            case GifRecorder.MSG_PROGRESS:
                if (recorder.listener != null) {
                    if (recorder.framesQueued == 0) {
                        recorder.listener.onProgress(0);
                    } else {
                        // E.g. 30 of 40 frames gives 75; capped at 99, with completion reported by
                        // onComplete.
                        int projress = recorder.framesWritten * 100 / recorder.framesQueued;
                        recorder.listener.onProgress(Math.min(projress, 99));
                    }
                }
                break;
            case GifRecorder.MSG_COMPLETE:
                if (recorder.listener != null) {
                    recorder.listener.onComplete(recorder.outputPath, recorder.lastFrame);
                }
                // Names the stop reason for the report, along with the output GIF's duration and
                // size.
                String reason = "UNKNOWN";
                switch (recorder.stopReason) {
                    case GifRecorder.STOP_REASON_NEED_MORE_MEM:
                        reason = "STOP_REASON_NEED_MORE_MEM";
                        break;
                    case GifRecorder.STOP_REASON_TIME_LIMIT:
                        reason = "STOP_REASON_TIME_LIMIT";
                        break;
                    case GifRecorder.STOP_REASON_USER_REQ:
                        reason = "STOP_REASON_USER_REQ";
                        break;
                }

                GifReport.recordFinish(reason,
                        FileHelper.getGifDuration(recorder.outputPath),
                        FileHelper.getSize(new File(recorder.outputPath)));
                break;
            case GifRecorder.MSG_ERROR:
                if (recorder.listener != null) {
                    recorder.listener.onError(1);
                }
                break;
        }
    }
}
