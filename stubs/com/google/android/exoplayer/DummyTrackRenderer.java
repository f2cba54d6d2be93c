/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer), which no reachable registry serves.
 * Only the members the app calls; a plain player that keeps its state (prepare, play/pause, seek,
 * position, duration read from the file) and calls the listeners and renderers registered with it.
 * It decodes no media.
 */
package com.google.android.exoplayer;

/** A renderer with no tracks, for an empty slot. */
public final class DummyTrackRenderer extends TrackRenderer {
    @Override
    protected boolean doPrepare(long positionUs) {
        return true;
    }

    @Override
    protected int getTrackCount() {
        return 0;
    }

    @Override
    protected void doSomeWork(long positionUs, long elapsedRealtimeUs) {
    }

    @Override
    protected boolean isEnded() {
        return true;
    }

    @Override
    protected long getDurationUs() {
        return UNKNOWN_TIME_US;
    }

    @Override
    protected void seekTo(long positionUs) {
    }
}
