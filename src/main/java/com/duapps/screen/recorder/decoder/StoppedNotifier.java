/*
 * Runnable that MediaDecoder posts to a Handler to deliver onStopped after the decode loop has
 * released the codec.
 */
package com.duapps.screen.recorder.decoder;

class StoppedNotifier implements Runnable {
    final MediaDecoder decoder;
    final MediaDecoder.Callback callback;

    StoppedNotifier(MediaDecoder decoder, MediaDecoder.Callback callback) {
        this.decoder = decoder;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onStopped(decoder, decoder.isAudio());
    }
}
