/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer), which no reachable registry serves.
 * Only the members the app calls; a plain player that keeps its state (prepare, play/pause, seek,
 * position, duration read from the file) and calls the listeners and renderers registered with it.
 * It decodes no media.
 */
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {
    public static final long UNKNOWN_TIME_US = -1;
    public static final long END_OF_TRACK_US = -3;

    protected static final int STATE_RELEASED = -1;
    protected static final int STATE_UNPREPARED = 0;
    protected static final int STATE_PREPARED = 1;
    protected static final int STATE_ENABLED = 2;
    protected static final int STATE_STARTED = 3;

    private int state = STATE_UNPREPARED;

    protected final int getState() {
        return state;
    }

    final int prepare(long positionUs) throws ExoPlaybackException {
        state = doPrepare(positionUs) ? STATE_PREPARED : STATE_UNPREPARED;
        return state;
    }

    final void enable(int track, long positionUs, boolean joining) throws ExoPlaybackException {
        state = STATE_ENABLED;
        onEnabled(track, positionUs, joining);
    }

    final void start() throws ExoPlaybackException {
        state = STATE_STARTED;
        onStarted();
    }

    final void stop() throws ExoPlaybackException {
        state = STATE_ENABLED;
        onStopped();
    }

    final void disable() throws ExoPlaybackException {
        state = STATE_PREPARED;
        onDisabled();
    }

    final void release() throws ExoPlaybackException {
        state = STATE_RELEASED;
        onReleased();
    }

    protected abstract boolean doPrepare(long positionUs) throws ExoPlaybackException;

    protected abstract int getTrackCount();

    protected void onEnabled(int track, long positionUs, boolean joining) throws ExoPlaybackException {
    }

    protected void onStarted() throws ExoPlaybackException {
    }

    protected void onStopped() throws ExoPlaybackException {
    }

    protected void onDisabled() throws ExoPlaybackException {
    }

    protected void onReleased() throws ExoPlaybackException {
    }

    /** The clock the player follows while this renderer is enabled, or null. */
    protected MediaClock getMediaClock() {
        return null;
    }

    protected abstract void doSomeWork(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException;

    protected abstract boolean isEnded();

    protected abstract long getDurationUs();

    protected abstract void seekTo(long positionUs) throws ExoPlaybackException;

    @Override
    public void handleMessage(int what, Object object) throws ExoPlaybackException {
    }
}
