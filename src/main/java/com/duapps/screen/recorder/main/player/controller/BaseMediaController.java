package com.duapps.screen.recorder.main.player.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duapps.screen.recorder.util.TimeFormatter;

/**
 * A media controller bar: play/pause button, progress bar and the played and total time. The
 * subclass supplies the views.
 */
public abstract class BaseMediaController extends FrameLayout {
    /**
     * Set before the subclass builds its views, so it can inflate with it.
     */
    protected Context context;

    public BaseMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    protected abstract ImageView getPauseButton();

    protected abstract TextView getTotalTimeTextView();

    protected abstract TextView getPlayTimeTextView();

    protected abstract SeekBar getProgressSeekBar();

    /**
     * true for a bar that stays on screen rather than fading with the player.
     */
    protected abstract boolean isAlwaysShown();

    public void setOnPauseClickListener(View.OnClickListener listener) {
        getPauseButton().setOnClickListener(listener);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        getProgressSeekBar().setOnSeekBarChangeListener(listener);
    }

    public void setMax(int max) {
        getProgressSeekBar().setMax(max);
    }

    /**
     * Moves the bar to position (ms) and shows position and duration as text; bufferPercent fills
     * the secondary progress.
     */
    public void updateProgress(int position, int duration, int bufferPercent) {
        SeekBar seekBar = getProgressSeekBar();
        if (seekBar != null) {
            seekBar.setProgress(position);
            seekBar.setSecondaryProgress(seekBar.getMax() * bufferPercent / 100);
        }
        if (getPlayTimeTextView() != null) {
            getPlayTimeTextView().setText(TimeFormatter.formatTimeTenths(position, duration));
        }
        if (getTotalTimeTextView() != null) {
            getTotalTimeTextView().setText(TimeFormatter.formatTimeTenths(duration, duration));
        }
    }
}
