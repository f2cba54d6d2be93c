package com.duapps.screen.recorder.ui;

import android.os.Handler;
import android.widget.ProgressBar;

/**
 * Control progress of Normal ProgressBar to simulate an smooth animations.
 * In order to make animations smooth, there are an interval between two animation step.
 *
 */
public class ProgressAnimator {

    /**
     * Delay in milliseconds between one-unit steps.
     */
    long interval = 10L;

    private Handler handler = new ProgressHandler(this);

    /**
     * Progress value at which finishListener fires.
     */
    int maxProgress = 100;
    OnFinishListener finishListener;

    /**
     * Advances by exactly 1 per handler message until it reaches target.
     */
    int progress;
    int target;

    public ProgressAnimator() {
        super();
    }

    public ProgressAnimator(ProgressBar progressBar) {
        this();
        setProgressBar(progressBar);
    }

    OnProgressListener listener;

    /**
     * set which ProgressBar will be animated
     *
     * @param progressBar
     */
    public void setProgressBar(ProgressBar progressBar) {
        listener = new ProgressBinder(this, progressBar);
    }

    /**
     * move to target progress with animation
     *
     * @param target   target progress
     * @param duration time to complete animation
     */
    public void animateTo(int target, long duration) {
        this.target = target;
        // The duration is spread over the remaining units: progress 20, target 70 and 1000 ms give
        // 20 ms per step. Integer division makes this 0 when duration is below the step count.
        int step = this.target - progress;
        if (step > 0) {
            interval = duration / step;
        } else {
            // When the target is not ahead, the handler only checks for finish.
            interval = 10L;
        }
        // Pending messages are removed first, so only one message chain runs at a time.
        handler.removeMessages(ProgressHandler.WHAT_ANIMATE);
        handler.sendEmptyMessageDelayed(ProgressHandler.WHAT_ANIMATE, interval);
    }

    /**
     * set the target progress when it will stop, and the call back when stop update.
     *
     * @param maxProgress    target progress
     * @param finishListener callback
     */
    public void setTarget(int maxProgress, OnFinishListener finishListener) {
        // Finish fires only when progress equals maxProgress exactly, and progress never passes
        // target.
        this.maxProgress = maxProgress;
        this.finishListener = finishListener;
    }

    /**
     * Listener when will stop animate
     */
    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Listener for progress update
     */
    public interface OnProgressListener {
        void onProgress(int progress);
    }

}
