/*
 * Runnable posted to a Handler so onFormatChanged runs on its looper; it holds the format captured
 * at notify time, while isAudio is read from the encoder when it runs.
 */
package com.duapps.screen.recorder.codec;

import android.media.MediaFormat;

class FormatNotifier implements Runnable {

    final AbstractEncoder encoder;
    final AbstractEncoder.EncoderListener listener;
    final MediaFormat format;

    FormatNotifier(AbstractEncoder encoder,
            AbstractEncoder.EncoderListener listener, MediaFormat format) {
        this.encoder = encoder;
        this.listener = listener;
        this.format = format;
    }

    @Override
    public void run() {
        this.listener.onFormatChanged(encoder, encoder.isAudio(), format);
    }

}
