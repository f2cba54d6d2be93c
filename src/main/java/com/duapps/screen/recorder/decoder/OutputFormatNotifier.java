/*
 * Runnable that MediaDecoder posts to a Handler to deliver onOutputFormatChanged with the codec
 * output format it captured.
 */
package com.duapps.screen.recorder.decoder;

import android.media.MediaFormat;

class OutputFormatNotifier implements Runnable {
    final MediaDecoder decoder;
    final MediaDecoder.Callback callback;
    final MediaFormat format;

    OutputFormatNotifier(MediaDecoder decoder, MediaDecoder.Callback callback, MediaFormat format) {
        this.decoder = decoder;
        this.callback = callback;
        this.format = format;
    }

    @Override
    public void run() {
        callback.onOutputFormatChanged(decoder, decoder.isAudio(), format);
    }
}
