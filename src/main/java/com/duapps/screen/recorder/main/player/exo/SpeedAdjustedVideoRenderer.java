/*
 * Video renderer that acts as its own media clock, so video timing follows an edit speed. The
 * position starts from the last discontinuity and grows by elapsed wall time multiplied by the
 * speed, and each position read first refreshes that speed from the current edit info. onStarted
 * and onStopped decide whether the position advances.
 */
package com.duapps.screen.recorder.main.player.exo;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.duapps.screen.recorder.main.videos.edit.model.EditInfoHolder;
import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaClock;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;

public class SpeedAdjustedVideoRenderer extends MediaCodecVideoTrackRenderer implements MediaClock {
    private double playbackSpeed = 1.0;
    private boolean clockRunning = false;
    private long lastTimeUs = 0;
    /**
     * Media position in microseconds; getPositionUs advances it and onDiscontinuity resets it.
     */
    private long positionUs = 0;

    public SpeedAdjustedVideoRenderer(Context context, SampleSource player, MediaCodecSelector selector, int scaleMode, long allowedJoiningTimeMs, Handler eventHandler, MediaCodecVideoTrackRenderer.EventListener eventListener, int maxDroppedFrameCountToNotify) {
        // Passes no DRM session manager and false for playing clear samples without keys.
        super(context, player, selector, scaleMode, allowedJoiningTimeMs, null, false, eventHandler, eventListener, maxDroppedFrameCountToNotify);
        playbackSpeed = 1.0;
    }

    protected void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
    }

    @Override
    protected MediaClock getMediaClock() {
        return this;// I am the clock for this renderer.
    }

    @Override
    protected void onStarted() {
        super.onStarted();

        clockRunning = true;
        // Restarting the wall-time mark keeps the time spent stopped from being added to the
        // position.
        lastTimeUs = SystemClock.elapsedRealtime() * 1000;
    }

    @Override
    protected void onStopped() {
        super.onStopped();

        clockRunning = false;
    }

    @Override
    protected void onDiscontinuity(long positionUs) throws ExoPlaybackException {
        super.onDiscontinuity(positionUs);

        lastTimeUs = SystemClock.elapsedRealtime() * 1000;
        // A seek or discontinuity sets the position directly, and later reads grow from there.
        this.positionUs = positionUs;
    }


    // Clock
    @Override
    public long getPositionUs() {
        long nowUs = SystemClock.elapsedRealtime() * 1000;

        // While stopped the position holds, and lastTimeUs follows the current time so resuming
        // adds no jump.
        if (!clockRunning) {
            lastTimeUs = nowUs;
            return positionUs;
        }

        long deltaUs = (nowUs - lastTimeUs);
        lastTimeUs = nowUs;
        VideoEditInfo.SpeedInfo speed = EditInfoHolder.copyCurrent().speedInfo;
        // if the speed doesn't match current speed, change current speed as real time
        if (speed != null && !VideoEditInfo.approxEquals((float) playbackSpeed, speed.speed)) {
            setPlaybackSpeed(speed.speed);
        }
        // Example: 33 ms of wall time at speed 2.0 adds 66000 us, and at 0.5 adds 16500 us; wall
        // time only has millisecond resolution.
        positionUs += Math.round(deltaUs * playbackSpeed);
        return positionUs;
    }
}
