/*
 * Runnable posted to a Handler that delivers onEos to the listener, with isAudio read from the
 * encoder at run time.
 */
package com.duapps.screen.recorder.codec;

class EosNotifier implements Runnable {

    final AbstractEncoder encoder;
    final AbstractEncoder.EncoderListener listener;

    EosNotifier(AbstractEncoder encoder,
            AbstractEncoder.EncoderListener listener) {
        this.encoder = encoder;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.onEos(encoder, encoder.isAudio());
    }

}
