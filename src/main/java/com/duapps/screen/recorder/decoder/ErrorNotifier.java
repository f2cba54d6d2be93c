/*
 * Runnable that MediaDecoder posts to a Handler to deliver onError, carrying the exception the
 * decode loop recorded.
 */
package com.duapps.screen.recorder.decoder;

class ErrorNotifier implements Runnable {
    final MediaDecoder decoder;
    final MediaDecoder.Callback callback;
    final Exception error;

    ErrorNotifier(MediaDecoder decoder, MediaDecoder.Callback callback, Exception e) {
        this.decoder = decoder;
        this.callback = callback;
        this.error = e;
    }

    @Override
    public void run() {
        callback.onError(decoder, decoder.isAudio(), error);
    }
}
