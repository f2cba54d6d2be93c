/*
 * Base for controllers that tie a SeekBarView to the player. Subclasses choose the bar's max in
 * onUpdate and decide how to reset the position. The default listener and progress update pass
 * values through unchanged, and subclasses may wrap them to map between video time and bar time.
 */
package com.duapps.screen.recorder.main.videos.edit.player.controller;

import android.widget.SeekBar;

import com.duapps.screen.recorder.main.player.exo.ExoMediaPlayer;
import com.duapps.screen.recorder.main.videos.edit.player.VideoRenderPlayer;

public abstract class SeekBarController extends BaseController {

    /**
     * Must be set through setSeekBar before setSeekBarListener or updateSeekBar, which use it
     * without a check.
     */
    protected SeekBarView seekBar;
    /**
     * Called by dispatchState, and by TrimSeekController when progress reaches the end of the
     * trimmed range.
     */
    protected ExoMediaPlayer.OnCompletionListener stateListener;

    public SeekBarController(VideoRenderPlayer player) {
        super(player);
    }

    public void setSeekBar(SeekBarView seekBar) {
        this.seekBar = seekBar;
    }

    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener l) {
        seekBar.setOnSeekBarChangeListener(l);
    }

    public void updateSeekBar(int progress, int duration, int maxDuration) {
        seekBar.updateProgress(progress, duration, maxDuration);
    }

    public abstract void resetPosition();

    public void setStateListener(ExoMediaPlayer.OnCompletionListener stateListener) {
        this.stateListener = stateListener;
    }

    public void dispatchState(ExoMediaPlayer p) {
        if (stateListener != null) {
            stateListener.onCompletion(p);
        }
    }

    /**
     * View contract: a bar with a settable max, a three-value progress update and the platform
     * seek-bar listener.
     */
    public static interface SeekBarView {
        public void updateProgress(int progress, int duration, int maxDuration);

        public void setMax(int max);

        public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l);
    }
}
