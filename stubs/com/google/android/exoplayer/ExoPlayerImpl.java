/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer), which no reachable registry serves.
 * Only the members the app calls; a plain player that keeps its state (prepare, play/pause, seek,
 * position, duration read from the file) and calls the listeners and renderers registered with it.
 * It decodes no media.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the renderers on the looper of the thread that made the player (the main looper if that
 * thread has none): prepare reads the tracks, then the player goes buffering and ready; while it
 * plays, the renderers work every 10 ms at the position of the first renderer clock (or its own
 * clock) until every renderer has ended.
 */
final class ExoPlayerImpl implements ExoPlayer {
    private static final int WORK_INTERVAL_MS = 10;

    private final Handler handler;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final int[] selectedTracks;
    private final List<TrackRenderer> enabledRenderers = new ArrayList<>();
    private final Runnable workRunnable = new Runnable() {
        @Override
        public void run() {
            doSomeWork();
        }
    };

    private TrackRenderer[] renderers;
    private MediaClock rendererClock;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long durationUs = TrackRenderer.UNKNOWN_TIME_US;
    private long positionUs;
    private boolean clockRunning;
    private long clockBaseElapsedUs;
    private long clockBasePositionUs;

    ExoPlayerImpl(int rendererCount) {
        Looper looper = Looper.myLooper();
        // The renderers, their work and every message run on this looper, which is the calling
        // thread's own looper, whereas the real ExoPlayer runs them on an internal playback thread
        // of its own.
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        selectedTracks = new int[rendererCount];
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void setSelectedTrack(int rendererIndex, int trackIndex) {
        selectedTracks[rendererIndex] = trackIndex;
    }

    @Override
    public int getSelectedTrack(int rendererIndex) {
        return selectedTracks[rendererIndex];
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        resetRenderers();
        this.renderers = Arrays.copyOf(renderers, renderers.length);
        setState(STATE_PREPARING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepareRenderers();
            }
        });
    }

    private void prepareRenderers() {
        try {
            durationUs = TrackRenderer.UNKNOWN_TIME_US;
            for (int i = 0; i < renderers.length; i++) {
                TrackRenderer renderer = renderers[i];
                if (renderer.prepare(positionUs) != TrackRenderer.STATE_PREPARED || renderer.getTrackCount() == 0
                        || selectedTracks[i] == TRACK_DISABLED) {
                    continue;
                }
                renderer.enable(selectedTracks[i], positionUs, false);
                enabledRenderers.add(renderer);
                durationUs = Math.max(durationUs, renderer.getDurationUs());
                if (rendererClock == null) {
                    rendererClock = renderer.getMediaClock();
                }
            }
        } catch (ExoPlaybackException e) {
            onError(e);
            return;
        }
        setState(STATE_BUFFERING);
        postReady();
    }

    private void postReady() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playbackState != STATE_BUFFERING) {
                    return;
                }
                setState(STATE_READY);
                if (playWhenReady) {
                    startRenderers();
                }
                doSomeWork();
            }
        });
    }

    private void doSomeWork() {
        handler.removeCallbacks(workRunnable);
        if (playbackState != STATE_READY) {
            return;
        }
        updatePosition();
        boolean ended = true;
        try {
            for (TrackRenderer renderer : enabledRenderers) {
                renderer.doSomeWork(positionUs, SystemClock.elapsedRealtime() * 1000);
                ended &= renderer.isEnded();
            }
        } catch (ExoPlaybackException e) {
            onError(e);
            return;
        }
        if (ended) {
            stopRenderers();
            if (durationUs != TrackRenderer.UNKNOWN_TIME_US) {
                positionUs = durationUs;
            }
            setState(STATE_ENDED);
        } else if (playWhenReady) {
            // Work is scheduled again only while playing. A paused player therefore does renderer
            // work only once when it becomes ready, after a seek, or after a delivered message.
            // The real player keeps working while paused, at a slower interval.
            handler.postDelayed(workRunnable, WORK_INTERVAL_MS);
        }
    }

    private void updatePosition() {
        if (!clockRunning) {
            return;
        }
        if (rendererClock != null) {
            positionUs = rendererClock.getPositionUs();
        } else {
            positionUs = clockBasePositionUs + SystemClock.elapsedRealtime() * 1000 - clockBaseElapsedUs;
        }
    }

    private void startRenderers() {
        clockBasePositionUs = positionUs;
        clockBaseElapsedUs = SystemClock.elapsedRealtime() * 1000;
        clockRunning = true;
        try {
            for (TrackRenderer renderer : enabledRenderers) {
                renderer.start();
            }
        } catch (ExoPlaybackException e) {
            onError(e);
        }
    }

    private void stopRenderers() {
        if (!clockRunning) {
            return;
        }
        updatePosition();
        clockRunning = false;
        try {
            for (TrackRenderer renderer : enabledRenderers) {
                if (renderer.getState() == TrackRenderer.STATE_STARTED) {
                    renderer.stop();
                }
            }
        } catch (ExoPlaybackException e) {
            onError(e);
        }
    }

    @Override
    public void setPlayWhenReady(final boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            if (playbackState == STATE_READY) {
                if (playWhenReady) {
                    startRenderers();
                    doSomeWork();
                } else {
                    stopRenderers();
                }
            }
            notifyState();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayWhenReadyCommitted();
                }
            }
        });
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        boolean running = clockRunning;
        stopRenderers();
        positionUs = Math.max(0, positionMs) * 1000;
        try {
            for (TrackRenderer renderer : enabledRenderers) {
                renderer.seekTo(positionUs);
            }
        } catch (ExoPlaybackException e) {
            onError(e);
            return;
        }
        if (playbackState == STATE_READY || playbackState == STATE_ENDED) {
            setState(STATE_BUFFERING);
            postReady();
        } else if (running) {
            startRenderers();
        }
    }

    @Override
    public void stop() {
        resetRenderers();
        if (playbackState != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    @Override
    public void release() {
        stop();
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    /** Stops, disables and releases the renderers of the last prepare. */
    private void resetRenderers() {
        handler.removeCallbacks(workRunnable);
        stopRenderers();
        if (renderers != null) {
            for (TrackRenderer renderer : renderers) {
                try {
                    if (enabledRenderers.contains(renderer)) {
                        renderer.disable();
                    }
                    renderer.release();
                } catch (ExoPlaybackException e) {
                    // The renderer is dropped anyway.
                }
            }
        }
        enabledRenderers.clear();
        renderers = null;
        rendererClock = null;
        durationUs = TrackRenderer.UNKNOWN_TIME_US;
        positionUs = 0;
    }

    @Override
    public void sendMessage(final ExoPlayerComponent target, final int messageType, final Object message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(target, messageType, message);
            }
        });
    }

    @Override
    public void blockingSendMessage(final ExoPlayerComponent target, final int messageType, final Object message) {
        // On the player's own looper the message is delivered at once rather than posted, because
        // awaiting the latch on that thread would block the very post it waits for. The real
        // player hands the message to its playback thread and waits.
        if (Looper.myLooper() == handler.getLooper()) {
            deliver(target, messageType, message);
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(target, messageType, message);
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void deliver(ExoPlayerComponent target, int messageType, Object message) {
        try {
            target.handleMessage(messageType, message);
        } catch (ExoPlaybackException e) {
            onError(e);
            return;
        }
        // A new surface gets its first frame at once, even while paused.
        if (playbackState == STATE_READY && !playWhenReady) {
            doSomeWork();
        }
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public long getDuration() {
        return durationUs == TrackRenderer.UNKNOWN_TIME_US ? UNKNOWN_TIME : durationUs / 1000;
    }

    @Override
    public long getCurrentPosition() {
        updatePosition();
        long position = durationUs == TrackRenderer.UNKNOWN_TIME_US ? positionUs : Math.min(positionUs, durationUs);
        return position / 1000;
    }

    /** Local files are read whole, so all of a known duration counts as buffered. */
    @Override
    public int getBufferedPercentage() {
        // Unlike this stub, the real player derives the percentage from its buffered position
        // against the duration, so it can also take values between 0 and 100.
        return durationUs == TrackRenderer.UNKNOWN_TIME_US || enabledRenderers.isEmpty() ? 0 : 100;
    }

    private void onError(final ExoPlaybackException e) {
        resetRenderers();
        playbackState = STATE_IDLE;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerError(e);
                }
            }
        });
        notifyState();
    }

    private void setState(int state) {
        playbackState = state;
        notifyState();
    }

    private void notifyState() {
        final boolean pwr = playWhenReady;
        final int state = playbackState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerStateChanged(pwr, state);
                }
            }
        });
    }
}
