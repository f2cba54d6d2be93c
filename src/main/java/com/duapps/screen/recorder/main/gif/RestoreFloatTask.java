/*
 * Snaps the listener's float view to an edge; it is one of the two tasks FloatWindowListener
 * passes to runWhenIdle.
 */
package com.duapps.screen.recorder.main.gif;

class RestoreFloatTask implements Runnable {
    final FloatWindowListener listener;

    RestoreFloatTask(FloatWindowListener floatWindowListener) {
        listener = floatWindowListener;
    }

    @Override
    public void run() {
        listener.floatView.snapToEdge();
    }
}
