/*
 * Runnable that MediaDecoder posts to a Handler to deliver onInputFormatChanged with the format it
 * was built with, on that Handler's thread.
 */
package com.duapps.screen.recorder.decoder;

import android.media.MediaFormat;

class InputFormatNotifier implements Runnable {
    final MediaDecoder decoder;
    final MediaDecoder.Callback callback;
    final MediaFormat format;

    InputFormatNotifier(MediaDecoder decoder, MediaDecoder.Callback callback, MediaFormat format) {
        this.decoder = decoder;
        this.callback = callback;
        this.format = format;
    }

    @Override
    public void run() {
        callback.onInputFormatChanged(decoder, decoder.isAudio(), format);
    }
}
