/*
 * Runnable posted to a Handler so the listener's onStarted runs on that Handler's looper instead
 * of the thread that reported the start.
 */
package com.duapps.screen.recorder.codec;

class StartedNotifier implements Runnable {

    final AbstractEncoder encoder;

    final AbstractEncoder.EncoderListener listener;

    StartedNotifier(AbstractEncoder encoder,
            AbstractEncoder.EncoderListener listener) {
        this.encoder = encoder;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.onStarted(encoder, encoder.isAudio());

    }

}
