/*
 * Base for player control overlays: it fades the subclass's media controller view in and out over
 * 300 ms, refreshes progress while playing and hides the controls after a timeout. All timing runs
 * through uiHandler messages, which ControllerMessageCallback turns into hide() or a progress
 * refresh that repeats every getUpdatePlayTime ms. Detaching from the window ends any fade and
 * drops pending messages.
 */
package com.duapps.screen.recorder.main.player;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PlayerControlView extends FrameLayout {
    public static final int MSG_HIDE = 1;
    public static final int MSG_SHOW = 2;
    public boolean userSeeking;
    /**
     * States 3 and 4 keep the controls shown in show(); other values let them auto-hide while
     * playing.
     */
    public int controllerState = 2;
    protected ObjectAnimator fadeAnimator;
    /**
     * 是否显示
     */
    public boolean controllerVisible;
    protected ControllerVisibilityListener visibilityListener;
    private boolean autoHide = true;

    public PlayerControlView(Context context) {
        this(context, null);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        // E.g. playing in state 2 hides after 3000 ms; when paused, timeout 0 keeps the controls
        // up.
        int hideTime = controllerState == 3
                || controllerState == 4
                || !isPlaying() ? 0 : 3000;
        showWithTimeout(hideTime);
    }

    public void showWithTimeout(int timeout) {
        if (!controllerVisible) {
            updateProgress();
            animateIn();
        }
        updatePlayButton();
        uiHandler.removeMessages(MSG_SHOW);
        uiHandler.sendEmptyMessage(MSG_SHOW);
        // Cancelling the pending hide restarts the timeout from now.
        uiHandler.removeMessages(MSG_HIDE);
        if (!autoHide) {
            return;
        }
        if (timeout != 0) {
            Message msg = uiHandler.obtainMessage(MSG_HIDE);
            uiHandler.sendMessageDelayed(msg, timeout);
        }
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public void hide() {
        if (!controllerVisible) {
            return;
        }
        animateOut();
    }

    protected void animateIn() {
        // A fade request made while another fade runs is dropped.
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            return;
        }
        if (getMediaController() == null) {
            return;
        }
        controllerVisible = true;
        getMediaController().setVisibility(View.VISIBLE);

        // A single value animates from the current alpha.
        fadeAnimator = ObjectAnimator.ofFloat(getMediaController(), "alpha", 1f);
        fadeAnimator.setDuration(300);
        fadeAnimator.start();
    }

    protected void animateOut() {
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            return;
        }
        controllerVisible = false;

        fadeAnimator = ObjectAnimator.ofFloat(getMediaController(), "alpha", 0f);
        fadeAnimator.setDuration(300);
        fadeAnimator.addListener(new HideAnimatorListener(this));
        fadeAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    private void cancelAnimation() {
        if (fadeAnimator != null) {
            // Listeners are removed first so that ending a fade-out here does not run
            // HideAnimatorListener.
            fadeAnimator.removeAllListeners();
            fadeAnimator.end();
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
    }

    public void setOnControllerVisibilityChangeListener(ControllerVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /**
     * Built with the constructing thread's looper when the field initializers run.
     */
    public Handler uiHandler = new Handler(new ControllerMessageCallback(this));

    protected int getUpdatePlayTime() {
        // Progress refresh interval in ms while playing; subclasses may override it.
        return 200;
    }

    protected abstract void updateProgress();

    protected abstract void updatePlayButton();

    protected abstract boolean isPlaying();

    protected abstract View getMediaController();

    public interface ControllerVisibilityListener {
        void onVisibilityChanged(int visibility);
    }
}
