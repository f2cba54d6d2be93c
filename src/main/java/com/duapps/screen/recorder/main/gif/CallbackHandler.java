/*
 * Shows the close window with the float view on the main thread, 200 ms after a drag begins,
 * unless the drag ends first.
 */
package com.duapps.screen.recorder.main.gif;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CallbackHandler extends Handler {
    final FloatWindowCallback owner;

    CallbackHandler(FloatWindowCallback floatWindowCallback, Looper mainLooper) {
        super(mainLooper);
        owner = floatWindowCallback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Code 1 is the only message handled, and it is skipped while no close window exists.
        if (msg.what == 1 && GifFloatManager.recorder != null) {
            GifFloatManager.recorder.show(GifFloatManager.floatWindow);
        }
    }
}
