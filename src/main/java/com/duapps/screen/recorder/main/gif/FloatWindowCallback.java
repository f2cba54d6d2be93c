/*
 * Shows the close window only for drags lasting over 200 ms and hides it when the drag ends, in
 * both cases only while no GIF is being written.
 */
package com.duapps.screen.recorder.main.gif;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duapps.screen.recorder.main.recorder.floating.DraggableFloatingWindow;

class FloatWindowCallback implements DraggableFloatingWindow.DragListener {
    final GifFloatManager.GifFloatView floatView;
    Handler handler;

    FloatWindowCallback(GifFloatManager.GifFloatView GifFloatView) {
        floatView = GifFloatView;
        handler = new CallbackHandler(this, Looper.getMainLooper());
    }

    @Override
    public void onDragBegin() {
        if (GifFloatManager.encoder == null || !GifFloatManager.encoder.isWriting()) {
            Message message = handler.obtainMessage();
            message.what = 1;
            // The delay lets a short drag end first, and onDragEnd's removeMessages then cancels
            // it, so a brief touch never brings up the close window.
            handler.sendMessageDelayed(message, 200);
        }
    }

    @Override
    public void onDragEnd() {
        if (GifFloatManager.encoder == null || !GifFloatManager.encoder.isWriting()) {
            handler.removeMessages(1);
            GifFloatManager.recorder.animateOut();
        }
    }
}
