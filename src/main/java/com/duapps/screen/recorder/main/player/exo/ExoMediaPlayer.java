/*
 * Wraps an ExoPlayer with three renderer slots as a player object that reports through listener
 * callbacks. setDataSource or setDataSourceUri only picks a source. reset releases it and calls
 * its prepare, which hands the renderers back through prepareRenderers; that stores the video
 * renderer, pushes the current surface to it and prepares the player. Player and renderer
 * callbacks land here and go to whichever listeners are set. updateState merges the player's state
 * with the internal build stage, reports only real changes and derives the prepared and completion
 * events from them.
 */
package com.duapps.screen.recorder.main.player.exo;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;

import com.google.android.exoplayer.CodecCounters;
import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer.util.Util;

import java.util.List;

/**
 * A key class for playing back videos with ExoPlayer.
 */
public class ExoMediaPlayer implements TextRenderer, BandwidthMeter.EventListener, ExoPlayer.Listener,
        MediaCodecVideoTrackRenderer.EventListener {

    /**
     * Receives playback errors from onPlayerError; this class does not read the boolean it
     * returns.
     */
    public interface ErrorHandler {
        boolean onError(ExoMediaPlayer mp, Exception e);
    }

    /**
     * Builds renderers for one source: prepare must end by passing them to prepareRenderers, and
     * release frees whatever the builder holds; reset calls release first and then prepare.
     */
    public interface SourceBuilder {
        void prepare(ExoMediaPlayer player);

        void release();
    }

    private SourceBuilder videoSource;

    private boolean playWhenReady;// False means not playing
    /**
     * Besides the stage, this is the last playback state reported to listeners, which updateState
     * compares with getPlaybackState to suppress repeated reports.
     */
    private int previousPlaybackState;// What stage of the player
    private int playbackState;// Identify the state of the whole module: 1 idle, 2 building renderers, 3 renderers built

    private TrackRenderer videoRenderer;
    private TrackRenderer audioRenderer;
    private CodecCounters codecCounters;
    private Format audioSink;

    private Context context;
    private final ExoPlayer exoPlayer;
    private final PlayerControl trackSelector;
    /**
     * Created on the constructing thread, so that thread needs a Looper; the bandwidth meter and
     * renderers post their events through it and the text renderer runs on its looper.
     */
    private final Handler handler;

    private Surface surface;
    private BandwidthMeter bandwidthMeter;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private ErrorHandler errorHandler;

    private OnVideoSizeListener videoSizeListener;
    private OnErrorListener errorListener;
    private OnDecoderListener decoderListener;
    private OnTextListener textListener;
    private OnStateChangedListener stateListener;
    private PlayerListener eventListener;
    private OnFirstFrameListener frameListener;


    public ExoMediaPlayer(Context context) {
        this.context = context;
        //设定播放器
        exoPlayer = ExoPlayer.Factory.newInstance(3, 1000, 5000);
        exoPlayer.addListener(this);
        //创建轨道选择器
        trackSelector = new PlayerControl(exoPlayer);
        handler = new Handler();
        // Both start at idle, so the first updateState reports only once something actually
        // changes.
        previousPlaybackState = 1;
        playbackState = 1;
        // Slot 1 holds the text renderer built by ExoRendererBuilder; disabling it keeps cues off
        // until a track is selected, and onCues checks the same slot.
        exoPlayer.setSelectedTrack(1, ExoPlayer.TRACK_DISABLED);
    }


    public interface OnPreparedListener {
        void onPrepared(ExoMediaPlayer mp);
    }

    public void setPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public interface OnCompletionListener {
        void onCompletion(ExoMediaPlayer mp);
    }

    public void setCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }


    public interface OnVideoSizeListener {
        void onVideoSizeChanged(ExoMediaPlayer mp, int width, int height, int unappliedRotationDegrees,
                                float pixelWidthHeightRatio);
    }

    public void setVideoSizeListener(OnVideoSizeListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    public interface OnErrorListener {
        void onCryptoError(MediaCodec.CryptoException e);

        void onAudioError(MediaCodecTrackRenderer.DecoderInitializationException e);
    }

    public void setErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public interface OnDecoderListener {
        void onDecoderInitialized(String decoderName, long initializedTimestampMs,
                                  long initializationDurationMs);

        void onDroppedFrames(int count, long elapsedMs);
    }

    public void setDecoderListener(OnDecoderListener decoderListener) {
        this.decoderListener = decoderListener;
    }

    public interface OnTextListener {
        void onText(List<Cue> cues);
    }


    public interface OnStateChangedListener {
        void onStateChanged(boolean playWhenReady, int playbackState, int playerStateChangest);
    }

    public void setStateListener(OnStateChangedListener listener) {
        stateListener = listener;
    }

    public interface PlayerListener {
    }

    public void setEventListener(PlayerListener listener) {
        eventListener = listener;
    }

    public interface OnFirstFrameListener {
        void onFirstFrame();
    }

    public void setFrameListener(OnFirstFrameListener listener) {
        frameListener = listener;
    }


    /**
     * May be called before the renderers exist; the surface is kept and prepareRenderers sends it
     * once videoRenderer is set.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
        setRendererSurface(false);
    }

    /**
     * Uses the blocking send so the video renderer has stopped using the old surface by the time
     * this method returns.
     */
    public void clearSurface() {
        surface = null;
        setRendererSurface(true);
    }

    /**
     * Returns the selected track index for the given renderer slot; a switched-off slot reads as
     * ExoPlayer.TRACK_DISABLED, which is -1.
     */
    public int getTrackStatus(int type) {
        return exoPlayer.getSelectedTrack(type);
    }


    public void setVolume(float volume) {
        setVolumeWithMode(volume, false);
    }

    /**
     * Sends message type 1 with the volume to the audio renderer; blocking waits until the
     * playback thread has handled it. With no audio renderer the call does nothing.
     */
    public void setVolumeWithMode(float volume, boolean blocking) {
        if (audioRenderer != null) {
            if (blocking) {
                exoPlayer.blockingSendMessage(audioRenderer, 1, volume);
            } else {
                exoPlayer.sendMessage(audioRenderer, 1, volume);
            }
        }
    }

    /**
     * Releases the current source and builds the renderers again.
     */

    public void reset() {
        // Only stage 3 has prepared renderers on the player, so stages 1 and 2 have nothing to
        // stop.
        if (playbackState == 3) {
            exoPlayer.stop();
        }
        videoSource.release();

        audioSink = null;
        videoRenderer = null;
        audioRenderer = null;
        // Setting stage 2 before refreshState makes getPlaybackState read as preparing, so
        // listeners see that state. With ExoRendererBuilder, prepare calls prepareRenderers
        // synchronously and moves the stage to 3.
        playbackState = 2;
        refreshState();
        videoSource.prepare(this);
    }

    /**
     * Only replaces the source; nothing is built until reset runs prepare on it, so reset must
     * follow.
     */
    public void setDataSource(String url, int contentType, MediaDrmCallback drmCallback) {
        Uri uri = Uri.parse(url);
        // A string with no URI scheme is treated as a local file path. In that case contentType and
        // drmCallback are ignored.
        if (TextUtils.isEmpty(uri.getScheme())) {
            if (videoSource != null) {
                videoSource.release();
            }
            videoSource = new ExoRendererBuilder(context, Util.getUserAgent(context, "DuMediaPlayer"), url);
        } else {
            setDataSourceUri(uri, contentType, drmCallback);
        }
    }

    public void setDataSourceUri(Uri uri, int contentType, MediaDrmCallback drmCallback) {
        if (videoSource != null) {
            videoSource.release();
        }
        // A negative contentType lets Util.inferContentType pick the type from the last path segment.
        // Any explicit value of zero or more is used as given.
        videoSource = createSource(uri, contentType < 0 ? Util.inferContentType(uri.getLastPathSegment()) : contentType, drmCallback);
    }

    /**
     * Only contentType 3 yields a builder; any other value, inferred ones included, throws
     * IllegalArgumentException, and a null uri returns null.
     */
    private SourceBuilder createSource(Uri uri, int contentType, MediaDrmCallback drmCallback) {
        if (uri == null) {
            return null;
        }
        SourceBuilder source;
        String userAgent = Util.getUserAgent(context, "DuMediaPlayer");
        switch (contentType) {
            case 3:
                source = new ExoRendererBuilder(context, userAgent, uri);
                break;
            default:
                throw new IllegalArgumentException("Unsupported type: " + contentType);
        }
        return source;
    }

    /**
     * Expects an array of at least three renderers, one per slot given to newInstance; null slots
     * are filled in place before the player gets the array.
     */
    void prepareRenderers(TrackRenderer[] renderers, BandwidthMeter bandwidthMeter) {
        int size = 3;
        for (int i = 0; i < size; i++) {
            if (renderers[i] == null) {
                // Convert a null renderer to a dummy renderer.
                renderers[i] = new DummyTrackRenderer();
            }
        }
        // 第一个就是视频的渲染器（我们自己定义）
        videoRenderer = renderers[0];
        // codecCounters comes from the renderer's codec counters only when it is a
        // MediaCodecTrackRenderer, and is null otherwise.
        codecCounters = videoRenderer instanceof MediaCodecTrackRenderer
                ? ((MediaCodecTrackRenderer) videoRenderer).codecCounters
                : null;
        this.bandwidthMeter = bandwidthMeter;
        // Now that videoRenderer exists, any surface set earlier is sent to it.
        setRendererSurface(false);
        exoPlayer.prepare(renderers);
        // Marks the renderers as built; getPlaybackState keeps reporting preparing until the
        // player leaves its idle state.
        playbackState = 3;
    }



    public void setPlayWhenReady(boolean playWhenReady) {
        exoPlayer.setPlayWhenReady(playWhenReady);
    }

    public boolean isPlayWhenReady() {
        return exoPlayer.getPlayWhenReady();
    }

    public void seekTo(long positionMs) {
        seekToPosition(positionMs, true);
    }

    /**
     * Clamps the target to the range 0 to getDuration(): with a 10000 ms duration, -50 seeks to 0
     * and 12000 seeks to 10000.
     */
    public void seekToPosition(long positionMs, boolean allowProcessing) {
        long seekPositionUs;
        if (exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME) {
            // Unknown duration.
            seekPositionUs = 0;
        } else {
            seekPositionUs = Math.min(Math.max(0, positionMs), getDuration());
        }
        exoPlayer.seekTo(seekPositionUs);
    }

    /**
     * Releases the source and the player, drops the surface reference and returns the stage to
     * idle; an ExoPlayer cannot be prepared again after release.
     */
    public void release() {
        if (videoSource != null) {
            videoSource.release();
        }
        playbackState = 1;
        surface = null;
        exoPlayer.release();
    }

    /**
     * Returns ExoPlayer states (1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended). While the
     * internal stage is 2, the result is always 2; otherwise the player's own state is used.
     */
    public int getPlaybackState() {
        if (playbackState == 2) {
            return 2;
        }
        int state = exoPlayer.getPlaybackState();
        if (playbackState == 3 && state == 1) {
            // The renderers are built but the player is still idle; report it as preparing.
            return 2;
        }
        return state;
    }

    public long getCurrentPosition() {
        // When the duration is unknown, both position and duration read as 0.
        return exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 : exoPlayer.getCurrentPosition();
    }

    /**
     * Maps ExoPlayer.UNKNOWN_TIME to 0 so callers never receive the sentinel.
     */
    public long getDuration() {
        return exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 : exoPlayer.getDuration();
    }

    public int getBufferedPercentage() {
        return exoPlayer.getBufferedPercentage();
    }

    Handler getHandler() {
        return handler;
    }

    @Override
    public void onPlayerError(ExoPlaybackException exception) {
        // Returning to idle makes getPlaybackState pass the player's state straight through.
        playbackState = 1;
        if (errorHandler != null) {
            errorHandler.onError(this, exception);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The player's own flag is not used here, because updateState reads it again itself.
        updateState(playbackState);
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        // Do nothing.
    }

    @Override
    public void onPlayWhenReadyCommitted() {
        // Do nothing.
    }

    @Override
    public void onDroppedFrames(int count, long elapsed) {
        if (decoderListener != null) {
            decoderListener.onDroppedFrames(count, elapsed);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(this, width, height,
                    unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    @Override
    public void onDrawnToSurface(Surface surface) {
        if (frameListener != null) {
            frameListener.onFirstFrame();
        }
    }

    @Override
    public void onCues(List<Cue> cues) {
        // Slot 1 is the text renderer; cues are dropped while its track reads -1, meaning
        // disabled, as the constructor leaves it.
        if (textListener != null && getTrackStatus(1) != -1) {
            textListener.onText(cues);
        }
    }

    @Override
    public void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        if (decoderListener != null) {
            decoderListener.onDecoderInitialized(decoderName, initializedTimestampMs,
                    initializationDurationMs);
        }
    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        if (errorListener != null) {
            errorListener.onAudioError(e);
        }
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        if (errorListener != null) {
            errorListener.onCryptoError(e);
        }
    }

    /**
     * Re-checks the state outside a player callback, passing 0 as the change argument.
     */
    private void refreshState() {
        updateState(0);
    }

    /**
     * Reports only when the play flag or the merged state differs from the last report. Example:
     * last report (false, 2), now (false, 4): the state listener gets (false, 4, arg) and the move
     * from 2 to 4 fires onPrepared. The fields are updated before listeners run, so a nested call
     * sees the new values.
     */
    private synchronized void updateState(int playerStateChanged) {
        boolean playWhenReady = exoPlayer.getPlayWhenReady();
        int playbackState = getPlaybackState();
        if (this.playWhenReady == playWhenReady && previousPlaybackState == playbackState) {
            return;
        }
        boolean lastReportedPlayWhenReady = this.playWhenReady;
        int lastReportedPlaybackState = previousPlaybackState;
        this.playWhenReady = playWhenReady;
        previousPlaybackState = playbackState;
        if (stateListener != null) {
            stateListener.onStateChanged(playWhenReady, playbackState, playerStateChanged);
        }
        if (lastReportedPlaybackState != playbackState) {
            onStateTransition(lastReportedPlaybackState, playbackState);
        }
    }

    /**
     * Leaving state 2 for any other state counts as prepared, idle included; entering 5,
     * ExoPlayer's ended state, fires completion.
     */
    private void onStateTransition(int oldState, int newState) {
        if (oldState == 2 && newState != 2
                && preparedListener != null) {
            preparedListener.onPrepared(this);
        }
        switch (newState) {
            case 5:
                if (completionListener != null) {
                    completionListener.onCompletion(this);
                }
                break;
            default:
                break;
        }
    }

    private void setRendererSurface(boolean blocking) {
        // Does nothing until prepareRenderers has set videoRenderer. clearSurface passes true to
        // use the blocking send, and the other callers use the posted one.
        if (videoRenderer != null) {
            if (blocking) {
                exoPlayer.blockingSendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
            } else {
                exoPlayer.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
            }
        }
    }
}
