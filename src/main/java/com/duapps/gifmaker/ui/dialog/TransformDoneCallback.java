/*
 * Forwards a decoder error to the listener's onEncoded and drops the message. It sets no cancel
 * flag, so TransformTask's completion path still runs once start returns.
 */
package com.duapps.gifmaker.ui.dialog;

import com.duapps.gifmaker.util.VideoToImageDecoder;

class TransformDoneCallback implements VideoToImageDecoder.DecoderErrorListener {
    final TransformTask task;

    TransformDoneCallback(TransformTask task) {
        this.task = task;
    }

    @Override
    public void onDecoderError(String msg) {
        if (task.dialog.listener != null) {
            task.dialog.listener.onEncoded();
        }
    }
}
