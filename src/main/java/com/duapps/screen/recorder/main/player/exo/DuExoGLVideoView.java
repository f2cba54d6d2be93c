package com.duapps.screen.recorder.main.player.exo;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;

/**
 * A GL video view: an ExoMediaPlayer decodes into the surface texture of a VideoGLRenderer, which
 * draws it with the crop and rotation set here. The view measures itself to the aspect of the
 * shown part of the video, and reports its size through VideoSizeChangedListener.
 */
public class DuExoGLVideoView extends GLSurfaceView implements VideoGLRenderer.RendererListener {

    public interface VideoSizeChangedListener {
        void onSurfaceSizeChanged(int width, int height);
    }

    private final VideoGLRenderer renderer;
    private ExoMediaPlayer player;
    private Surface surface;
    private String videoPath;
    private boolean playWhenReady;
    private boolean pauseOnComplete = true;
    private float volume = 1f;
    private int videoWidth, videoHeight;
    private int rotation;
    /**
     * The shown part of the video as fractions of the frame; null shows all of it.
     */
    private RectF videoRect;

    private ExoMediaPlayer.OnPreparedListener preparedListener;
    private ExoMediaPlayer.OnCompletionListener completionListener;
    private ExoMediaPlayer.OnVideoSizeListener videoSizeListener;
    private VideoSizeChangedListener viewSizeListener;
    private ExoMediaPlayer.ErrorHandler errorHandler;
    private ExoMediaPlayer.OnStateChangedListener stateListener;
    private ExoMediaPlayer.OnFirstFrameListener firstFrameListener;

    public DuExoGLVideoView(Context context) {
        this(context, null);
    }

    public DuExoGLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        renderer = new VideoGLRenderer(this);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setOnPreparedListener(ExoMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(ExoMediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnVideoSizeChangedListener(ExoMediaPlayer.OnVideoSizeListener l) {
        videoSizeListener = l;
    }

    public void setOnVideoViewSizeChangedListener(VideoSizeChangedListener l) {
        viewSizeListener = l;
    }

    public void setOnErrorListener(ExoMediaPlayer.ErrorHandler l) {
        errorHandler = l;
    }

    public void setOnStateChangedListener(ExoMediaPlayer.OnStateChangedListener l) {
        stateListener = l;
    }

    public void setOnRenderedToSurfaceListener(ExoMediaPlayer.OnFirstFrameListener l) {
        firstFrameListener = l;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        releasePlayer();
        openVideo();
    }

    /**
     * Opens the video again after release; does nothing before a path is set or while it is open.
     */
    public void reload() {
        if (player == null) {
            openVideo();
        }
    }

    private void openVideo() {
        if (videoPath == null) {
            return;
        }
        player = new ExoMediaPlayer(getContext());
        player.setPreparedListener(preparedListener);
        player.setCompletionListener(new CompletionRelay());
        player.setVideoSizeListener(new VideoSizeRelay());
        player.setErrorHandler(errorHandler);
        player.setStateListener(stateListener);
        player.setFrameListener(firstFrameListener);
        player.setDataSource(videoPath, -1, null);
        player.reset();
        if (surface != null) {
            player.setSurface(surface);
        }
        player.setVolume(volume);
        player.setPlayWhenReady(playWhenReady);
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    public void setPauseOnComplete(boolean pause) {
        pauseOnComplete = pause;
    }

    public void start() {
        reload();
        setPlayWhenReady(true);
    }

    public void startAt(long position) {
        reload();
        if (player != null) {
            player.seekTo(position);
        }
        setPlayWhenReady(true);
    }

    public void pause() {
        setPlayWhenReady(false);
    }

    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    /**
     * Playing means asked to play and neither idle (1) nor ended (5).
     */
    public boolean isPlaying() {
        if (player == null || !player.isPlayWhenReady()) {
            return false;
        }
        int state = player.getPlaybackState();
        return state != 1 && state != 5;
    }

    public int getCurrentPosition() {
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    public int getDuration() {
        return player == null ? 0 : (int) player.getDuration();
    }

    public int getBufferPercentage() {
        return player == null ? 0 : player.getBufferedPercentage();
    }

    /**
     * Releases the player; the GL surface stays, and reload opens the same video again.
     */
    public void release() {
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Shows only rect of the video: fractions of the frame when relative, else video pixels.
     * null shows the whole frame.
     */
    public void setVideoRect(RectF rect, boolean relative) {
        if (rect != null && !relative && videoWidth > 0 && videoHeight > 0) {
            rect = new RectF(rect.left / videoWidth, rect.top / videoHeight,
                    rect.right / videoWidth, rect.bottom / videoHeight);
        }
        videoRect = rect == null ? null : new RectF(rect);
        applyVideoRect();
        requestLayout();
    }

    /**
     * The shown part of the frame turned by rotation degrees (clockwise) about the frame's centre;
     * with modifyRotation the video is also drawn turned by that angle.
     */
    public RectF applyRotation(int rotation, boolean modifyRotation) {
        RectF rect = new RectF(videoRect != null ? videoRect : new RectF(0, 0, 1, 1));
        for (int i = 0; i < (rotation / 90) % 4; i++) {
            rect.set(1 - rect.bottom, rect.left, 1 - rect.top, rect.right);
        }
        if (modifyRotation) {
            this.rotation = rotation;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.setRotation(DuExoGLVideoView.this.rotation);
                }
            });
            requestLayout();
        }
        return rect;
    }

    private void applyVideoRect() {
        final RectF pixels = videoRect == null || videoWidth <= 0 ? null
                : new RectF(videoRect.left * shownWidth(), videoRect.top * shownHeight(),
                videoRect.right * shownWidth(), videoRect.bottom * shownHeight());
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setCropRect(pixels);
            }
        });
    }

    private int shownWidth() {
        return rotation % 180 == 0 ? videoWidth : videoHeight;
    }

    private int shownHeight() {
        return rotation % 180 == 0 ? videoHeight : videoWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxW = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int maxH = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (videoWidth <= 0 || videoHeight <= 0) {
            setMeasuredDimension(maxW, maxH);
            return;
        }
        RectF rect = videoRect != null ? videoRect : new RectF(0, 0, 1, 1);
        float aspect = rect.width() * shownWidth() / Math.max(1e-6f, rect.height() * shownHeight());
        int w = maxW, h = Math.round(maxW / aspect);
        if (h > maxH) {
            h = maxH;
            w = Math.round(maxH * aspect);
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (viewSizeListener != null) {
            viewSizeListener.onSurfaceSizeChanged(w, h);
        }
    }

    /**
     * GL thread: the renderer's input surface exists; the player gets it on the main thread.
     */
    @Override
    public void onSurfaceReady(final Surface dest) {
        post(new Runnable() {
            @Override
            public void run() {
                surface = dest;
                if (player != null) {
                    player.setSurface(dest);
                }
            }
        });
    }

    @Override
    public void onNewFrame() {
        requestRender();
    }

    private class VideoSizeRelay implements ExoMediaPlayer.OnVideoSizeListener {
        @Override
        public void onVideoSizeChanged(ExoMediaPlayer mp, final int width, final int height,
                                       int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            videoWidth = width;
            videoHeight = height;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.setVideoSize(width, height);
                }
            });
            applyVideoRect();
            requestLayout();
            if (videoSizeListener != null) {
                videoSizeListener.onVideoSizeChanged(mp, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
            }
        }
    }

    /**
     * Without pause-on-complete, playback goes on from the start.
     */
    private class CompletionRelay implements ExoMediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(ExoMediaPlayer mp) {
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
            if (!pauseOnComplete && player != null && playWhenReady) {
                player.seekTo(0);
            }
        }
    }
}
