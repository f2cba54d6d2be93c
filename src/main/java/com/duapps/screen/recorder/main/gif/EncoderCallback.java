/*
 * Passes each captured frame to the recorder's writer queue. On out-of-memory it drops the newest
 * third of the queued frames, halts the writer and stops recording with the memory reason.
 */
package com.duapps.screen.recorder.main.gif;

import com.briromex.base.log.Logger;

class EncoderCallback implements SurfaceImageCapture.FrameCallback {
    final GifRecorder recorder;

    EncoderCallback(GifRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onFrame(SurfaceImageCapture.Frame frame) {
        recorder.frameWriter.enqueue(frame);
    }

    @Override
    public void onOutOfMemory() {
        recorder.frameWriter.trimAndStop();
        recorder.stop(GifRecorder.STOP_REASON_NEED_MORE_MEM);
        Logger.info(GifRecorder.TAG, "oom, stop");
    }
}
