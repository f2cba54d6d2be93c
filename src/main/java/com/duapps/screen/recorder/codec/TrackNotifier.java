/*
 * Runnable posted to a Handler to deliver onTrackAdded; the track index the listener returns is
 * discarded, so notifyTrackAdded yields 0 on this path.
 */
package com.duapps.screen.recorder.codec;

import android.media.MediaFormat;

class TrackNotifier implements Runnable {

    final AbstractEncoder encoder;
    final AbstractEncoder.EncoderListener listener;
    final MediaFormat format;

    TrackNotifier(AbstractEncoder encoder,
            AbstractEncoder.EncoderListener listener, MediaFormat format) {
        this.encoder = encoder;
        this.listener = listener;
        this.format = format;
    }

    @Override
    public void run() {
        this.listener.onTrackAdded(encoder, encoder.isAudio(), this.format);
    }

}
