/*
 * Wraps a GL video view as an editing preview player, routing each player callback through a
 * private dispatcher object into its own listener list and keeping a string-keyed map of edit
 * controllers. The constructor builds the controller map, binds the child views and then asks the
 * subclass for its media controller, in that order. When the video reports prepared and edit info
 * has been set, one seek-bar controller is chosen (trim, remove-middle or plain duration bar),
 * wired to the media controller and a seek-bar relay, and every controller receives the edit info.
 * Position ticks and seeks feed that renderer and the position listeners. The video view's
 * completion goes to the chosen renderer, which is handed the completion dispatcher that may pause
 * and set controllerState to 3. A background view switches the video box between a screen-wide
 * 16:9 size and full size, and the overlay alignment follows.
 */
package com.duapps.screen.recorder.main.videos.edit.player;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.main.player.PlayerControlView;
import com.duapps.screen.recorder.main.player.exo.DuExoGLVideoView;
import com.duapps.screen.recorder.main.player.exo.ExoMediaPlayer;
import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.duapps.screen.recorder.main.videos.edit.player.controller.BackgroundController;
import com.duapps.screen.recorder.main.videos.edit.player.controller.BaseController;
import com.duapps.screen.recorder.main.videos.edit.player.controller.CropController;
import com.duapps.screen.recorder.main.videos.edit.player.controller.DurationBarController;
import com.duapps.screen.recorder.main.videos.edit.player.controller.OverlayController;
import com.duapps.screen.recorder.main.videos.edit.player.controller.PlaybackController;
import com.duapps.screen.recorder.main.videos.edit.player.controller.RemoveMidSeekController;
import com.duapps.screen.recorder.main.videos.edit.player.controller.SeekBarController;
import com.duapps.screen.recorder.main.videos.edit.player.controller.SubtitleController;
import com.duapps.screen.recorder.main.videos.edit.player.controller.TrimSeekController;
import com.duapps.screen.recorder.main.videos.edit.player.controller.VolumeController;
import com.duapps.screen.recorder.util.DeviceUtils;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 视频渲染播放器,主要为对播放控制，及视频裁剪渲染等
 * 渲染层次关系:
 * 1)底层为渲染层:包括{@link VideoEditInfo}的基本配置，其中BG，水印渲染，GL层面的配置，如裁剪等。以及{@link com.duapps.screen.recorder.main.player.exo.DuExoGLVideoView}
 * 2)上层为控制层，包括UI+trim等配置。{@link com.duapps.screen.recorder.main.player.PlayerControlView}
 */
public abstract class VideoRenderPlayer extends PlayerControlView {
    /**
     * Found in bindViews; nearly every playback call in this class delegates to it.
     */
    DuExoGLVideoView videoView;
    /**
     * Chosen by selectRenderer on each prepared callback with edit info; null until then, so every
     * use checks for null first.
     */
    SeekBarController renderer;
    private View videoViewContainer;
    private FrameLayout backgroundContainer;
    private FrameLayout overlayContainer;
    /**
     * Built by the subclass after bindViews, returned as the media controller, and its progress
     * seek bar is cast to SeekbarWithRange by the cursor setters.
     */
    protected BaseEditController controller;
    /**
     * Read only in the prepared callback, so a value set after prepare takes effect at the next
     * prepare.
     */
    VideoEditInfo editInfo;

    //事件中转
    private OnPreparedDispatcher preparedDispatcher = new OnPreparedDispatcher();
    /**
     * Not registered on the video view; applyEditInfo hands it to the renderer as its state
     * listener.
     */
    private OnCompletionDispatcher completionDispatcher = new OnCompletionDispatcher();
    /**
     * Mirrored into the video view by setPauseOnComplete; read by OnCompletionDispatcher to decide
     * whether to pause and set state 3.
     */
    boolean pauseOnComplete = true;
    /**
     * The listener the video view actually calls on completion; it forwards to the renderer.
     */
    private OnCompletionRenderDispatcher completionRenderDispatcher = new OnCompletionRenderDispatcher();
    private OnVideoSizeDispatcher videoSizeDispatcher = new OnVideoSizeDispatcher();
    private VideoSizeChangeDispatcher viewSizeDispatcher = new VideoSizeChangeDispatcher();
    private OnErrorDispatcher errorDispatcher = new OnErrorDispatcher();
    private OnStateChangedDispatcher stateDispatcher = new OnStateChangedDispatcher();

    private OnRenderedToSurfaceDispatcher surfaceDispatcher = new OnRenderedToSurfaceDispatcher();
    /**
     * Each add method below checks contains before adding, so a listener registered twice (by
     * equals) is called once per event.
     */
    protected List<ExoMediaPlayer.OnStateChangedListener> stateListeners = new ArrayList<>();
    protected List<ExoMediaPlayer.OnPreparedListener> preparedListeners = new ArrayList<>();
    protected List<ExoMediaPlayer.OnCompletionListener> completionListeners = new ArrayList<>();
    protected List<ExoMediaPlayer.OnVideoSizeListener> videoSizeListeners = new ArrayList<>();
    protected List<DuExoGLVideoView.VideoSizeChangedListener> viewSizeListeners = new ArrayList<>();
    protected List<ExoMediaPlayer.ErrorHandler> errorListeners = new ArrayList<>();
    protected List<ExoMediaPlayer.OnFirstFrameListener> surfaceListeners = new ArrayList<>();
    public List<PositionListener> positionListeners = new ArrayList<>();
    public List<LayoutChangeListener> layoutListeners = new ArrayList<>();

    public VideoRenderPlayer(Context context) {
        this(context, null);
    }

    public VideoRenderPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: controllers must exist before views are bound, and createController runs
     * last, so subclass fields are not yet initialised when the two abstract hooks run.
     */
    public VideoRenderPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRenders();
        cancelAnimation();
        bindViews();
        controller = createController();
    }

    /**
     * This initialiser runs after the superclass constructor and before initRenders, which
     * replaces it with a fresh map.
     */
    Map<String, BaseController> renders = new HashMap<>();

    /**
     * These string keys are used again by selectRenderer and by enableRenders callers; a renamed
     * key must change in all three places or the lookups return null.
     */
    private void initRenders() {
        renders = new HashMap<>();
        renders.put("BaseTimeRender", new DurationBarController(this));
        renders.put("TrimRender", new TrimSeekController(this));
        renders.put("RemoveMiddleRender", new RemoveMidSeekController(this));
        renders.put("CropRender", new CropController(this));//裁剪控制器
        renders.put("RotateRender", new VolumeController(this));//旋转
        renders.put("BackgroundRender", new BackgroundController(this));//背景
        renders.put("BGMRender", new PlaybackController(this));//背景音乐
        renders.put("SubtitleRender", new SubtitleController(this));//字幕
        renders.put("WaterMarkRender", new OverlayController(this));//水印
    }

    /**
     * Unknown names are skipped; this only enables, so selectRenderer picks trim or remove-middle
     * only if they were enabled here before prepare.
     */
    public void enableRenders(String... renderTypes) {
        for (String type : renderTypes) {
            BaseController controller = renders.get(type);
            if (controller != null) {
                controller.setEnabled(true);
            }
        }
    }

    protected abstract void cancelAnimation();

    protected abstract BaseEditController createController();

    /**
     * transfer events and initialize right VideoView
     */
    private void bindViews() {
        // These ids must be in the view hierarchy by now; a missing video_view makes the setter
        // calls below throw NullPointerException.
        videoViewContainer = findViewById(R.id.video_view_container);
        backgroundContainer = (FrameLayout) findViewById(R.id.durec_video_bg_container);
        overlayContainer = (FrameLayout) findViewById(R.id.overlay_container);
        videoView = (DuExoGLVideoView) findViewById(R.id.video_view);
        videoView.setOnPreparedListener(preparedDispatcher);
        // Completion goes to the renderer dispatcher, not to completionDispatcher, so completion
        // listeners hear it only through the chosen renderer.
        videoView.setOnCompletionListener(completionRenderDispatcher);
        videoView.setOnVideoSizeChangedListener(videoSizeDispatcher);
        videoView.setOnVideoViewSizeChangedListener(viewSizeDispatcher);
        videoView.setOnErrorListener(errorDispatcher);
        videoView.setOnStateChangedListener(stateDispatcher);
        videoView.setOnRenderedToSurfaceListener(surfaceDispatcher);

        //Transfer the size as it's changed
        overlayContainer.addOnLayoutChangeListener(new OnLayoutChangeRelay());
    }

    /**
     * A null or empty path is ignored and the current source stays loaded.
     */
    public void setVideoPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            videoView.setVideoPath(path);
        }
    }

    /**
     * Any previous background child is removed first, so at most one background view is held; the
     * video box and overlay rules are then resized to match.
     */
    public void setBackgroundView(View view) {
        backgroundContainer.removeAllViews();
        if (view != null) {
            backgroundContainer.addView(view);
            backgroundContainer.setVisibility(VISIBLE);
            updateLayoutSize(true);
        } else {
            backgroundContainer.setVisibility(GONE);
            updateLayoutSize(false);
        }
    }

    /**
     * 设置音量
     */
    public void setVolume(float volume) {
        videoView.setVolume(volume);
    }

    public void setCropRect(RectF rect) {
        videoView.setVideoRect(rect, true);
    }

    public RectF getCropRect(int rotation) {
        return queryCropRect(rotation, false);
    }

    /**
     * getCropRect calls this with modifyRotation false; the rectangle comes straight from the
     * video view's applyRotation.
     */
    public RectF queryCropRect(int rotation, boolean modifyRotation) {
        RectF cropRect = videoView.applyRotation(rotation, modifyRotation);
        return cropRect;
    }

    /**
     * Only resets the renderer's position; the renderer reference itself is kept.
     */
    public void releaseRenderer() {
        if (renderer != null) {
            renderer.resetPosition();
        }
    }

    /**
     * 开始播放
     */
    public void startAt(long position) {
        // Leaving state 3 here makes getCurrentPosition report the real position again instead of
        // the duration.
        controllerState = 2;
        videoView.startAt(position);
        show();
    }

    /**
     * Plays on from the current position.
     */
    public void start() {
        // The position is read before startAt changes the state, so after completion (state 3)
        // this passes the duration, e.g. 10000 for a 10000 ms clip.
        startAt(getCurrentPosition());
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        videoView.setPlayWhenReady(playWhenReady);
    }

    public void pausePlayback() {
        videoView.pause();
        showWithTimeout(0);
    }

    /**
     * 释放播放器及渲染内容
     */
    public void releasePlayer() {
        // Pauses and releases the video view, drops pending what-2 messages from the UI handler,
        // then calls refresh on every controller in the map.
        pausePlayback();
        videoView.release();
        uiHandler.removeMessages(2);
        Set<String> renderKeys = renders.keySet();
        for (String key : renderKeys) {
            renders.get(key).refresh();
        }
    }

    public void resetPlayback() {
        // Reloads, then pauses so the reloaded source is shown without playing.
        videoView.reload();
        videoView.pause();
        show();
    }

    public void seekAndPause(int pos) {
        // Reloads before seeking so the seek applies to the reloaded source; seekTo also pushes
        // progress to the renderer and listeners.
        videoView.reload();
        seekTo(pos);
        videoView.pause();
        show();
    }

    public int getCurrentPosition() {
        int seekCurrentPosition = videoView.getCurrentPosition();
        // In state 3 the duration is returned whatever the player reports, e.g. 8000 for an 8000
        // ms clip that has completed.
        return controllerState == 3 ? getDuration() : seekCurrentPosition;
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void seekTo(int pos) {
        videoView.seekTo(pos);
        // Moving from 3 to 4 makes getCurrentPosition return the real position: after completion
        // at 8000, seekTo(2000) then reports 2000, not 8000.
        if (controllerState == 3) {
            controllerState = 4;
        }
        updateProgress();
    }

    /**
     * Does nothing when already at pos; unlike seekTo it notifies position listeners but does not
     * update the renderer's seek bar.
     */
    public void seekWithCallbacks(int pos) {
        if (videoView.getCurrentPosition() != pos) {
            videoView.seekTo(pos);
            if (controllerState == 3) {
                controllerState = 4;
            }
            int current = getCurrentPosition();
            int duration = getDuration();
            if (positionListeners != null && positionListeners.size() > 0) {
                for (PositionListener listener : positionListeners) {
                    listener.onPositionChanged(current, duration);
                }
            }
        }
    }

    private void updateLayoutSize(boolean hasBackground) {
        ViewGroup.LayoutParams lp = videoViewContainer.getLayoutParams();
        if (hasBackground) {
            int videoHeight;
            int screenWidth = DeviceUtils.getScreenWidth(getContext());
            // Integer 16:9 height from the screen width, e.g. 1080 * 9 / 16 = 9720 / 16 = 607
            // after truncation.
            videoHeight = screenWidth * 9 / 16;
            lp.width = screenWidth;
            lp.height = videoHeight;
        } else {
            // Without a background the video box fills its parent again.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        videoViewContainer.setLayoutParams(lp);
        updateOverlayRule(hasBackground);
    }

    private void updateOverlayRule(boolean hasBackground) {
        RelativeLayout.LayoutParams rule = (RelativeLayout.LayoutParams) overlayContainer.getLayoutParams();
        // With a background the overlay stops tracking the video view's edges; without one all
        // four edges are aligned to video_view so overlays cover exactly the video.
        if (hasBackground) {
            rule.removeRule(RelativeLayout.ALIGN_LEFT);
            rule.removeRule(RelativeLayout.ALIGN_TOP);
            rule.removeRule(RelativeLayout.ALIGN_RIGHT);
            rule.removeRule(RelativeLayout.ALIGN_BOTTOM);
        } else {
            rule.addRule(RelativeLayout.ALIGN_LEFT, R.id.video_view);
            rule.addRule(RelativeLayout.ALIGN_TOP, R.id.video_view);
            rule.addRule(RelativeLayout.ALIGN_RIGHT, R.id.video_view);
            rule.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.video_view);
        }
        overlayContainer.setLayoutParams(rule);
    }

    @Override
    protected void updateProgress() {
        // Runs on each progress tick and on seekTo; the renderer part is skipped until a renderer
        // is chosen, but position listeners are still notified.
        int current = getCurrentPosition();
        int duration = getDuration();
        int bufferPercent = videoView.getBufferPercentage();
        if (renderer != null) {
            renderer.updateSeekBar(current, duration, bufferPercent);
        }
        if (positionListeners != null && positionListeners.size() > 0) {
            for (PositionListener listener : positionListeners) {
                listener.onPositionChanged(current, duration);
            }
        }
    }

    @Override
    public void updatePlayButton() {
        // The null check covers calls made before createController has returned.
        if (controller != null) {
            controller.setPlayState(isPlaying());
        }
    }

    @Override
    protected View getMediaController() {
        return controller;
    }

    public void setVideoEditPlayerInfo(VideoEditInfo info) {
        this.editInfo = info;
    }

    /**
     * 设置是否完成时暂停
     */
    public void setPauseOnComplete(boolean pause) {
        // Stored locally for OnCompletionDispatcher and also pushed to the video view.
        this.pauseOnComplete = pause;
        videoView.setPauseOnComplete(pause);
    }


    /**
     * Outside listener; the relay forwards every seek-bar event to it after its own handling.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener;

    /**
     * Runs on every prepare, so a new renderer may be chosen and a new relay is installed each
     * time.
     */
    private void applyEditInfo(VideoEditInfo editInfo) {
        renderer = selectRenderer(editInfo);
        renderer.setSeekBar(controller);
        renderer.setStateListener(completionDispatcher);
        renderer.setSeekBarListener(new SeekBarChangeRelay());
    }

    private SeekBarController selectRenderer(VideoEditInfo info) {
        SeekBarController renderer;
        // trimInfo wins: if it is set but trim is disabled, the else-if is skipped and the plain
        // duration bar is used even when removeMidInfo is also set.
        if (info.trimInfo != null) {
            TrimSeekController controller = (TrimSeekController) renders.get("TrimRender");
            if (controller.isEnabled()) {
                renderer = controller;
                renders.get("RemoveMiddleRender").setEnabled(false);
                renders.get("BaseTimeRender").setEnabled(false);
                return renderer;
            }
        } else if (info.removeMidInfo != null) {
            RemoveMidSeekController controller = (RemoveMidSeekController) renders.get("RemoveMiddleRender");
            if (controller.isEnabled()) {
                renderer = controller;
                renders.get("TrimRender").setEnabled(false);
                renders.get("BaseTimeRender").setEnabled(false);
                return renderer;
            }
        }
        // Fallback path: both range controllers are disabled, while the duration bar's enabled
        // flag is left as it was.
        renders.get("TrimRender").setEnabled(false);
        renders.get("RemoveMiddleRender").setEnabled(false);
        renderer = (DurationBarController) renders.get("BaseTimeRender");
        return renderer;
    }

    public void addStateListener(ExoMediaPlayer.OnStateChangedListener stateListener) {
        if (!stateListeners.contains(stateListener)) {
            stateListeners.add(stateListener);
        }
    }

    public void addPreparedListener(ExoMediaPlayer.OnPreparedListener preparedListener) {
        if (!preparedListeners.contains(preparedListener)) {
            preparedListeners.add(preparedListener);
        }
    }

    public void addCompletionListener(ExoMediaPlayer.OnCompletionListener completionListener) {
        if (!completionListeners.contains(completionListener)) {
            completionListeners.add(completionListener);
        }
    }

    public void addVideoSizeListener(ExoMediaPlayer.OnVideoSizeListener videoSizeListener) {
        if (!videoSizeListeners.contains(videoSizeListener)) {
            videoSizeListeners.add(videoSizeListener);
        }
    }

    public void addViewSizeListener(DuExoGLVideoView.VideoSizeChangedListener viewSizeListener) {
        if (!viewSizeListeners.contains(viewSizeListener)) {
            viewSizeListeners.add(viewSizeListener);
        }
    }

    public void addErrorListener(ExoMediaPlayer.ErrorHandler errorListener) {
        if (!errorListeners.contains(errorListener)) {
            errorListeners.add(errorListener);
        }
    }

    public void addSurfaceListener(ExoMediaPlayer.OnFirstFrameListener surfaceListener) {
        if (!surfaceListeners.contains(surfaceListener)) {
            surfaceListeners.add(surfaceListener);
        }
    }

    /**
     * Overlay children are laid out by the rules set in updateOverlayRule.
     */
    public void addOverlayView(View child) {
        overlayContainer.addView(child);
    }

    public void removeOverlayView(View child) {
        overlayContainer.removeView(child);
    }

    public void addPositionListener(PositionListener listener) {
        if (!positionListeners.contains(listener)) {
            positionListeners.add(listener);
        }
    }


    public void setMediaControllerVisibility(int vis) {
        controller.setVisibility(vis);
    }

    private class OnCompletionRenderDispatcher implements ExoMediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(ExoMediaPlayer exoMediaPlayer) {
            // Completion that arrives before any renderer is chosen stops here and reaches no
            // completion listener.
            if (renderer != null) {
                renderer.dispatchState(exoMediaPlayer);
            }
        }
    }

    @Override
    protected int getUpdatePlayTime() {
        // Overrides the interval value read by the superclass.
        return 20;
    }

    private class SeekBarChangeRelay implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek the player; progress set by code is still forwarded to the
            // outside listener.
            if (fromUser) {
                seekTo(progress);
            }
            if (null != seekBarListener) {
                seekBarListener.onProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While dragging, userSeeking is set and pending what-2 messages are removed;
            // onStopTrackingTouch clears the flag and calls show again.
            showWithTimeout(0);
            userSeeking = true;
            uiHandler.removeMessages(2);
            if (null != seekBarListener) {
                seekBarListener.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userSeeking = false;
            show();
            if (null != seekBarListener) {
                seekBarListener.onStopTrackingTouch(seekBar);
            }
        }
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBarListener = listener;
    }

    public void addLayoutListener(LayoutChangeListener listener) {
        if (!layoutListeners.contains(listener)) {
            layoutListeners.add(listener);
        }
    }

    /**
     * Throws ClassCastException if the controller's progress seek bar is not a SeekbarWithRange.
     */
    public void setLeftCursor(int cursor) {
        ((SeekbarWithRange) controller.getProgressSeekBar()).setLeftCursor(cursor);
    }

    public void setRightCursor(int cursor) {
        ((SeekbarWithRange) controller.getProgressSeekBar()).setRightCursor(cursor);
    }

    /**
     * relay event for state change logic
     */
    private class OnCompletionDispatcher implements ExoMediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(ExoMediaPlayer mp) {
            // A repeated completion in state 3 is dropped entirely, listeners included; with
            // pauseOnComplete false the state is untouched and listeners hear every completion.
            if (controllerState == 3) {
                return;
            }
            if (pauseOnComplete) {
                controllerState = 3;
                videoView.pause();
                show();
            }
            if (completionListeners != null) {
                for (ExoMediaPlayer.OnCompletionListener completionListener : completionListeners) {
                    completionListener.onCompletion(mp);
                }
            }
        }
    }

    private class OnLayoutChangeRelay implements OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Relays size changes of the overlay container, the view that overlays are added to.
            if (layoutListeners != null) {
                for (LayoutChangeListener listener : layoutListeners) {
                    listener.onLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                }
            }
        }
    }

    public interface PositionListener {
        void onPositionChanged(int position, int duration);
    }

    public interface LayoutChangeListener {
        void onLayoutChange(View view, int left, int top, int right, int bottom,
                            int oldLeft, int oldTop, int oldRight, int oldBottom);
    }

    private class OnPreparedDispatcher implements ExoMediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(ExoMediaPlayer exoMediaPlayer) {
            Logger.info("VideoRenderPlayer", "prepare");
            // With no edit info no renderer is chosen and controllers get no edit state, but show
            // and the prepared listeners still run.
            if (editInfo != null) {
                applyEditInfo(editInfo);
                Set<String> keys = renders.keySet();
                for (String key : keys) {
                    renders.get(key).setEditState(editInfo);
                }
            }
            show();
            if (preparedListeners != null) {
                for (ExoMediaPlayer.OnPreparedListener preparedListener : preparedListeners) {
                    preparedListener.onPrepared(exoMediaPlayer);
                }
            }
        }
    }

    private class OnVideoSizeDispatcher implements ExoMediaPlayer.OnVideoSizeListener {
        @Override
        public void onVideoSizeChanged(ExoMediaPlayer exoMediaPlayer, int width, int height, int unAppliedRotationDegrees, float pixelWidthHeightRatio) {
            // Forwards the player's video size unchanged to each registered listener.
            if (videoSizeListeners != null) {
                for (ExoMediaPlayer.OnVideoSizeListener videoSizeListener : videoSizeListeners) {
                    videoSizeListener.onVideoSizeChanged(exoMediaPlayer, width, height, unAppliedRotationDegrees, pixelWidthHeightRatio);
                }
            }
        }
    }

    private class VideoSizeChangeDispatcher implements DuExoGLVideoView.VideoSizeChangedListener {
        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            // Reports the video view's surface size, which can differ from the decoded video size
            // above.
            Logger.info("VideoRenderPlayer", "video view size:" + width + "*" + height);
            if (viewSizeListeners != null) {
                for (DuExoGLVideoView.VideoSizeChangedListener viewSizeListener : viewSizeListeners) {
                    viewSizeListener.onSurfaceSizeChanged(width, height);
                }
            }
        }
    }

    private class OnErrorDispatcher implements ExoMediaPlayer.ErrorHandler {

        @Override
        public boolean onError(ExoMediaPlayer exoMediaPlayer, Exception e) {
            // Every listener is called; the result is true if any of them returned true, e.g.
            // false, true, false gives true with all three called.
            boolean error = false;
            if (errorListeners != null) {
                for (ExoMediaPlayer.ErrorHandler errorListener : errorListeners) {
                    boolean flag = errorListener.onError(exoMediaPlayer, e);
                    if (!error) {
                        error = flag;
                    }
                }
            }
            return error;
        }
    }

    private class OnStateChangedDispatcher implements ExoMediaPlayer.OnStateChangedListener {
        @Override
        public void onStateChanged(boolean playWhenReady, int playbackState, int state) {
            // Passes the player state through unchanged, in registration order.
            if (stateListeners != null) {
                for (ExoMediaPlayer.OnStateChangedListener stateListener : stateListeners) {
                    stateListener.onStateChanged(playWhenReady, playbackState, state);
                }
            }
        }
    }

    private class OnRenderedToSurfaceDispatcher implements ExoMediaPlayer.OnFirstFrameListener {

        @Override
        public void onFirstFrame() {
            // Each first-frame callback is forwarded to every surface listener in registration
            // order.
            if (surfaceListeners != null) {
                for (ExoMediaPlayer.OnFirstFrameListener surfaceListener : surfaceListeners) {
                    surfaceListener.onFirstFrame();
                }
            }
        }
    }
}
