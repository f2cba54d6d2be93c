/*
 * Runnable posted to a Handler so onStopped runs on its looper thread; the output thread triggers
 * it after finish() when no error was recorded.
 */
package com.duapps.screen.recorder.codec;

class StoppedNotifier implements Runnable {

    final AbstractEncoder encoder;
    final AbstractEncoder.EncoderListener listener;

    StoppedNotifier(AbstractEncoder encoder,
            AbstractEncoder.EncoderListener listener) {
        this.encoder = encoder;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.onStopped(encoder, encoder.isAudio());
    }

}
