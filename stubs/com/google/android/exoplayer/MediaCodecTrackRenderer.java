/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer), which no reachable registry serves.
 * Only the members the app calls; a plain player that keeps its state (prepare, play/pause, seek,
 * position, duration read from the file) and calls the listeners and renderers registered with it.
 * It decodes no media.
 */
package com.google.android.exoplayer;

import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.drm.DrmSessionManager;

public abstract class MediaCodecTrackRenderer extends SampleSourceTrackRenderer {
    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    public static class DecoderInitializationException extends Exception {
        public DecoderInitializationException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public final CodecCounters codecCounters = new CodecCounters();
    protected final Handler eventHandler;

    public MediaCodecTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector,
            DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler,
            EventListener eventListener) {
        super(source);
        this.eventHandler = eventHandler;
    }

    @Override
    protected void onStarted() {
        // Overridden to drop the throws clause.
    }

    @Override
    protected void onStopped() {
        // Overridden to drop the throws clause.
    }

    @Override
    protected void onDiscontinuity(long positionUs) throws ExoPlaybackException {
    }
}
