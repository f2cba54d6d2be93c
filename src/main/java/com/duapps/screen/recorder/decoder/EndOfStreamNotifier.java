/*
 * Runnable that MediaDecoder posts to a Handler so onEndOfStream reaches the callback on that
 * Handler's thread.
 */
package com.duapps.screen.recorder.decoder;

class EndOfStreamNotifier implements Runnable {
    final MediaDecoder decoder;
    final MediaDecoder.Callback callback;

    EndOfStreamNotifier(MediaDecoder decoder, MediaDecoder.Callback callback) {
        this.decoder = decoder;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onEndOfStream(decoder, decoder.isAudio());
    }
}
