/*
 * Reacts to moves of the float. While the shared encoder writes, it keeps the recording look and
 * re-snaps the float on release. Otherwise it reports each move to the close window and, on
 * release, lets that window choose what happens next.
 */
package com.duapps.screen.recorder.main.gif;

import android.view.WindowManager;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.recorder.floating.DraggableFloatingWindow;

class FloatWindowListener implements DraggableFloatingWindow.DragCallback {
    final GifFloatManager.GifFloatView floatView;

    FloatWindowListener(GifFloatManager.GifFloatView GifFloatView) {
        floatView = GifFloatView;
    }

    @Override
    public void onMoveStart(WindowManager.LayoutParams floatWindow) {
        if (GifFloatManager.encoder != null && GifFloatManager.encoder.isWriting()) {
            floatView.showRecordingIcon();
        }
    }

    @Override
    public void onFling(float xVelocity, float yVelocity) {

    }

    @Override
    public void onMove(WindowManager.LayoutParams floatWindow) {
        if (GifFloatManager.encoder == null || !GifFloatManager.encoder.isWriting()) {
            GifFloatManager.recorder.onWindowMoved(floatWindow);
        }
    }

    @Override
    public void onMoveEnd(WindowManager.LayoutParams floatWindow) {
        GifReport.recordMove();
        if (GifFloatManager.encoder != null && GifFloatManager.encoder.isWriting()) {
            floatView.updateDisplayState();
        }
        if (GifFloatManager.encoder == null || !GifFloatManager.encoder.isWriting()) {
            // Both tasks go to runWhenIdle: StopRecordingTask closes the float and stops the whole
            // feature, and RestoreFloatTask snaps the float back to an edge.
            GifFloatManager.recorder.runWhenIdle(new StopRecordingTask(this), new RestoreFloatTask(this));
        }
    }
}
