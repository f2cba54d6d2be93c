/*
 * Runnable posted to a Handler that passes an encoded MediaBuffer, captured at notify time, to
 * onFrame on the looper thread, with isAudio read when it runs.
 */
package com.duapps.screen.recorder.codec;

import com.duapps.screen.recorder.codec2.MediaBuffer;

class FrameNotifier implements Runnable {

    final AbstractEncoder encoder;
    final AbstractEncoder.EncoderListener listener;
    final MediaBuffer frame;

    FrameNotifier(AbstractEncoder encoder,
            AbstractEncoder.EncoderListener listener, MediaBuffer frame) {
        this.encoder = encoder;
        this.listener = listener;
        this.frame = frame;
    }

    @Override
    public void run() {
        this.listener.onFrame(encoder, encoder.isAudio(), this.frame);
    }

}
