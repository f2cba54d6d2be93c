/*
 * Runnable that MediaDecoder posts to a Handler to hand one delivered MediaBuffer to
 * onOutputBufferAvailable; release() waits until it returns through onBufferReleased.
 */
package com.duapps.screen.recorder.decoder;

import com.duapps.screen.recorder.codec2.MediaBuffer;

class OutputBufferNotifier implements Runnable {
    final MediaDecoder decoder;
    final MediaDecoder.Callback callback;
    final MediaBuffer buffer;

    OutputBufferNotifier(MediaDecoder decoder, MediaDecoder.Callback callback, MediaBuffer buffer) {
        this.decoder = decoder;
        this.callback = callback;
        this.buffer = buffer;
    }

    @Override
    public void run() {
        callback.onOutputBufferAvailable(decoder, decoder.isAudio(), buffer);
    }
}
