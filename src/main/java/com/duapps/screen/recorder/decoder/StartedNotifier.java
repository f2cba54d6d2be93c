/*
 * Runnable that MediaDecoder posts to a Handler so onStarted reaches the callback on that
 * Handler's thread.
 */
package com.duapps.screen.recorder.decoder;

class StartedNotifier implements Runnable {
    final MediaDecoder decoder;
    final MediaDecoder.Callback callback;

    StartedNotifier(MediaDecoder decoder, MediaDecoder.Callback callback) {
        this.decoder = decoder;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onStarted(decoder, decoder.isAudio());
    }
}
