/*
 * Closes the controller's capture reader; stopCapture queues this task on a background thread
 * after releasing the virtual display.
 */
package com.duapps.screen.recorder.main.gif;

class StopCaptureTask implements Runnable {

    final GifCaptureController captureController;

    StopCaptureTask(GifCaptureController captureController) {
        this.captureController = captureController;
    }

    @Override
    public void run() {
        captureController.capture.release();
    }
}
