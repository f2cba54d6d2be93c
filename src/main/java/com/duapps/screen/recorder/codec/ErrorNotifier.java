/*
 * Runnable posted to a Handler to deliver onError with the exception captured when the error was
 * reported, and the encoder's isAudio read at run time.
 */
package com.duapps.screen.recorder.codec;

class ErrorNotifier implements Runnable {

    final AbstractEncoder encoder;
    final AbstractEncoder.EncoderListener listener;
    final Exception error;

    ErrorNotifier(AbstractEncoder encoder,
            AbstractEncoder.EncoderListener listener, Exception error) {
        this.encoder = encoder;
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        this.listener.onError(encoder, encoder.isAudio(), this.error);
    }

}
