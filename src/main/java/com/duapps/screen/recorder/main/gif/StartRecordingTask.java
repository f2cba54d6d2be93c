/*
 * Starts frame capture; it is posted 100 ms after start on the capture thread.
 */
package com.duapps.screen.recorder.main.gif;

class StartRecordingTask implements Runnable {
    final GifRecorder recorder;

    StartRecordingTask(GifRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        recorder.frameSource.startCapture();
    }
}
