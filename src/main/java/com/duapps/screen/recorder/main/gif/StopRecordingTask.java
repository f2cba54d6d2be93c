/*
 * Closes the float and the close window, disables the feature through GifFloatManager.stop, then
 * reports that the window was exited.
 */
package com.duapps.screen.recorder.main.gif;

import com.duapps.gifmaker.util.GifReport;

class StopRecordingTask implements Runnable {
    final FloatWindowListener listener;

    StopRecordingTask(FloatWindowListener floatWindowListener) {
        listener = floatWindowListener;
    }

    @Override
    public void run() {
        listener.floatView.finishRecording(true);
        GifReport.recordExitWindow();
    }
}
