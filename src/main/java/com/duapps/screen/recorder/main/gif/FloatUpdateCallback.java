/*
 * Runs after a snap-to-edge move finishes and refreshes the float's recording look, which
 * updateDisplayState changes only while the encoder is writing.
 */
package com.duapps.screen.recorder.main.gif;

import com.duapps.screen.recorder.main.recorder.floating.DraggableFloatingWindow;

class FloatUpdateCallback implements DraggableFloatingWindow.MoveCallback {
    final GifFloatManager.GifFloatView pendingTask;

    FloatUpdateCallback(GifFloatManager.GifFloatView pendingTask) {
        this.pendingTask = pendingTask;
    }

    @Override
    public void onFinished() {
        pendingTask.updateDisplayState();
    }
}
