/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer), which no reachable registry serves.
 * Only the members the app calls; a plain player that keeps its state (prepare, play/pause, seek,
 * position, duration read from the file) and calls the listeners and renderers registered with it.
 * It decodes no media.
 */
package com.google.android.exoplayer;

import android.media.MediaFormat;

import java.io.IOException;

/** A renderer of the first track of its SampleSource that it handles. */
public abstract class SampleSourceTrackRenderer extends TrackRenderer {
    private final SampleSource source;
    private MediaFormat format;
    private long durationUs = UNKNOWN_TIME_US;
    private long positionUs;

    public SampleSourceTrackRenderer(SampleSource source) {
        this.source = source;
    }

    /** Whether this renderer plays a track of the given format. */
    protected abstract boolean handlesTrack(MediaFormat format);

    /** Called when playback jumps to positionUs (enable or seek). */
    protected abstract void onDiscontinuity(long positionUs) throws ExoPlaybackException;

    protected final MediaFormat getFormat() {
        return format;
    }

    @Override
    protected boolean doPrepare(long positionUs) throws ExoPlaybackException {
        try {
            if (!source.prepare(positionUs)) {
                return false;
            }
        } catch (IOException e) {
            throw new ExoPlaybackException(e);
        }
        for (int i = 0; i < source.getTrackCount(); i++) {
            MediaFormat f = source.getFormat(i);
            if (handlesTrack(f)) {
                format = f;
                durationUs = f.containsKey(MediaFormat.KEY_DURATION)
                        ? f.getLong(MediaFormat.KEY_DURATION) : UNKNOWN_TIME_US;
                break;
            }
        }
        return true;
    }

    @Override
    protected int getTrackCount() {
        return format == null ? 0 : 1;
    }

    @Override
    protected void onEnabled(int track, long positionUs, boolean joining) throws ExoPlaybackException {
        seekTo(positionUs);
    }

    @Override
    protected void doSomeWork(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
        this.positionUs = positionUs;
    }

    @Override
    protected boolean isEnded() {
        return durationUs != UNKNOWN_TIME_US && positionUs >= durationUs;
    }

    @Override
    protected long getDurationUs() {
        return durationUs;
    }

    @Override
    protected void seekTo(long positionUs) throws ExoPlaybackException {
        this.positionUs = positionUs;
        onDiscontinuity(positionUs);
    }

    @Override
    protected void onReleased() throws ExoPlaybackException {
        source.release();
    }
}
