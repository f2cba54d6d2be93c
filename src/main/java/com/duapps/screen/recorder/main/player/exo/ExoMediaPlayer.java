package com.duapps.screen.recorder.main.player.exo;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;

import com.google.android.a.ag;
import com.google.android.a.b_2;
import com.google.android.a.e_2;
import com.google.android.a.f.n;
import com.google.android.a.f_2;
import com.google.android.a.m;
import com.google.android.a.p;
import com.google.android.a.v;

import java.util.List;

/**
 * A key class for playing back videos with ExoPlayer.
 */
public class ExoMediaPlayer implements com.google.android.a.d.f, com.google.android.a.e.a_2.a_3, com.google.android.a.g.c, m,
        v.a_2 {

    public interface ErrorHandler {
        boolean handleError(ExoMediaPlayer mp, Exception e);
    }

    public interface SourceBuilder {
        void prepare(ExoMediaPlayer player);

        void release();
    }

    private SourceBuilder videoSource;

    private boolean playWhenReady;// False means not playing
    private int previousPlaybackState;// What stage of the player
    private int playbackState;// Identify the state of the whole module: 1 idle, 2 building renderers, 3 renderers built

    private ag videoRenderer;
    private ag audioRenderer;
    private b_2 drmInfo;
    private com.google.android.a.a.a_2 audioSink;

    private Context context;
    private final com.google.android.a.g exoPlayer;
    private final com.google.android.a.f.g trackSelector;
    private final Handler handler;

    private Surface surface;
    private com.google.android.a.e.a_2 mediaSource;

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
        exoPlayer = com.google.android.a.g.b.a(3, 1000, 5000);
        exoPlayer.a(this);
        //创建轨道选择器
        trackSelector = new com.google.android.a.f.g(exoPlayer);
        handler = new Handler();
        previousPlaybackState = 1;
        playbackState = 1;
        exoPlayer.a(1, -1);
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

        void onAudioError(p.a_2 e);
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
        void onText(List<com.google.android.a.d.a_2> cues);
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


    public void setSurface(Surface surface) {
        this.surface = surface;
        setRendererSurface(false);
    }

    public void clearSurface() {
        surface = null;
        setRendererSurface(true);
    }

    public int getTrackStatus(int type) {
        return exoPlayer.a(type);
    }


    public void setVolume(float volume) {
        setVolumeWithMode(volume, false);
    }

    public void setVolumeWithMode(float volume, boolean blocking) {
        if (audioRenderer != null) {
            if (blocking) {
                exoPlayer.b(audioRenderer, 1, volume);
            } else {
                exoPlayer.a(audioRenderer, 1, volume);
            }
        }
    }

    /**
     * Releases the current source and builds the renderers again.
     */

    public void reset() {
        // Requires a data source to have been set first. The player call is made only once
        // renderers were built (state 3), because before that there is nothing on it to tear down.
        if (playbackState == 3) {
            exoPlayer.c();
        }
        videoSource.release();

        audioSink = null;
        videoRenderer = null;
        audioRenderer = null;
        // Set to 2 before refreshState so that getPlaybackState reports preparing to the state
        // listener. prepareRenderers moves it to 3 once the source has built the renderers.
        playbackState = 2;
        refreshState();
        videoSource.prepare(this);
    }

    public void setDataSource(String url, int magic, com.google.android.a.b.c drmInfo) {
        Uri uri = Uri.parse(url);
        // A string with no URI scheme is treated as a local file path. In that case magic and
        // drmInfo are ignored.
        if (TextUtils.isEmpty(uri.getScheme())) {
            if (videoSource != null) {
                videoSource.release();
            }
            videoSource = new ExoRendererBuilder(context, n.a(context, "DuMediaPlayer"), url);
        } else {
            setDataSourceUri(uri, magic, drmInfo);
        }
    }

    public void setDataSourceUri(Uri uri, int magic, com.google.android.a.b.c drmInfo) {
        if (videoSource != null) {
            videoSource.release();
        }
        // A negative magic lets n.c pick the type from the last path segment. Any explicit value
        // of zero or more is used as given.
        videoSource = createSource(uri, magic < 0 ? n.c(uri.getLastPathSegment()) : magic, drmInfo);
    }

    private SourceBuilder createSource(Uri uri, int magic, com.google.android.a.b.c drmInfo) {
        if (uri == null) {
            return null;
        }
        SourceBuilder source;
        String userAgent = n.a(context, "DuMediaPlayer");
        // Only type 3 is accepted. Any other value, including one derived from the path, throws
        // IllegalArgumentException.
        switch (magic) {
            case 3:
                source = new ExoRendererBuilder(context, userAgent, uri);
                break;
            default:
                throw new IllegalArgumentException("Unsupported type: " + magic);
        }
        return source;
    }

    void prepareRenderers(ag[] renderers, com.google.android.a.e.a_2 mediaSource) {
        // Expects at least three slots. Empty slots are filled so the player is never handed a
        // null renderer.
        int size = 3;
        for (int i = 0; i < size; i++) {
            if (renderers[i] == null) {
                // Convert a null renderer to a dummy renderer.
                renderers[i] = new e_2();
            }
        }
        // 第一个就是视频的渲染器（我们自己定义）
        videoRenderer = renderers[0];
        // drmInfo comes from the renderer's field only when it is a p, and is null otherwise.
        drmInfo = videoRenderer instanceof p
                ? ((p) videoRenderer).a
                : null;
        this.mediaSource = mediaSource;
        // A surface set before the renderers existed was not applied, since setRendererSurface
        // does nothing while videoRenderer is null. It is applied here instead.
        setRendererSurface(false);
        exoPlayer.a(renderers);
        // From here on, an idle state from the player is reported as preparing (2).
        playbackState = 3;
    }



    public void setPlayWhenReady(boolean playWhenReady) {
        exoPlayer.a(playWhenReady);
    }

    public boolean isPlayWhenReady() {
        return exoPlayer.b();
    }

    public void seekTo(long positionMs) {
        seekToPosition(positionMs, true);
    }

    public void seekToPosition(long positionMs, boolean allowProcessing) {
        long seekPositionUs;
        // With an unknown duration every seek goes to 0.
        if (exoPlayer.e() == -1L) {
            // Unknown duration.
            seekPositionUs = 0;
        } else {
            // Clamped to the range from 0 to the duration. With a 60000 duration, -500 becomes 0
            // and 90000 becomes 60000.
            seekPositionUs = Math.min(Math.max(0, positionMs), getDuration());
        }
        exoPlayer.a(seekPositionUs);
    }

    public void release() {
        videoSource.release();
        playbackState = 1;
        surface = null;
        exoPlayer.d();
    }

    public int getPlaybackState() {
        // While the source is building renderers, the player's own state is not consulted.
        if (playbackState == 2) {
            return 2;
        }
        int state = exoPlayer.a();
        if (playbackState == 3 && state == 1) {
            // The renderers are built but the player is still idle; report it as preparing.
            return 2;
        }
        return state;
    }

    public long getCurrentPosition() {
        // When e() returns -1, both position and duration read as 0.
        return exoPlayer.e() == -1L ? 0 : exoPlayer.f();
    }

    public long getDuration() {
        return exoPlayer.e() == -1L ? 0 : exoPlayer.e();
    }

    public int getBufferedPercentage() {
        return exoPlayer.g();
    }

    Handler getHandler() {
        return handler;
    }

    @Override
    public void a(f_2 exception) {
        // An error puts the wrapper back to idle. A later reset still needs videoSource.
        playbackState = 1;
        if (errorHandler != null) {
            errorHandler.handleError(this, exception);
        }
    }

    @Override
    public void a(boolean playWhenReady, int playbackState, int playerStateChangest) {
        // The player's own flag and state arguments are not used here, because updateState reads
        // both again itself.
        updateState(playerStateChangest);
    }

    @Override
    public void b(long result) {
        // Do nothing.
    }

    @Override
    public void j() {
        // Do nothing.
    }

    @Override
    public void a(int count, long elapsed) {
        if (decoderListener != null) {
            decoderListener.onDroppedFrames(count, elapsed);
        }
    }

    @Override
    public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(this, width, height,
                    unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    @Override
    public void b(Surface surface) {
        if (frameListener != null) {
            frameListener.onFirstFrame();
        }
    }

    @Override
    public void a(List<com.google.android.a.d.a_2> cues) {
        // Cues are forwarded only while getTrackStatus(1) is not -1.
        if (textListener != null && getTrackStatus(1) != -1) {
            textListener.onText(cues);
        }
    }

    @Override
    public void a(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        if (decoderListener != null) {
            decoderListener.onDecoderInitialized(decoderName, initializedTimestampMs,
                    initializationDurationMs);
        }
    }

    @Override
    public void a(p.a_2 e) {
        if (errorListener != null) {
            errorListener.onAudioError(e);
        }
    }

    @Override
    public void a(MediaCodec.CryptoException e) {
        if (errorListener != null) {
            errorListener.onCryptoError(e);
        }
    }

    private void refreshState() {
        updateState(0);
    }

    /**
     * Synchronized so that the compare and store of the two last-reported fields happen together.
     * It is reached both from player callbacks and from reset.
     */
    private synchronized void updateState(int playerStateChanged) {
        boolean playWhenReady = exoPlayer.b();
        int playbackState = getPlaybackState();
        // A repeat of the last reported pair is swallowed, so listeners see each change only once.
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
        // A change of playWhenReady alone does not trigger a transition.
        if (lastReportedPlaybackState != playbackState) {
            onStateTransition(lastReportedPlaybackState, playbackState);
        }
    }

    private void onStateTransition(int oldState, int newState) {
        // onPrepared fires on any move out of 2, whatever the new state is.
        if (oldState == 2 && newState != 2
                && preparedListener != null) {
            preparedListener.onPrepared(this);
        }
        switch (newState) {
            // State 5 is the one reported as completion.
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
        // use b(), and the other callers use a().
        if (videoRenderer != null) {
            if (blocking) {
                exoPlayer.b(videoRenderer, 1, surface);
            } else {
                exoPlayer.a(videoRenderer, 1, surface);
            }
        }
    }
}
