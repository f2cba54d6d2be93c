/*
 * Abstract edit-screen media controller that extends BaseMediaController, acts as a SeekBarView
 * and leaves its views, visibility rule and play-state display to subclasses. All three
 * constructors funnel into the last one, which calls initViews right after the superclass
 * constructor.
 */
package com.duapps.screen.recorder.main.videos.edit.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duapps.screen.recorder.main.player.controller.BaseMediaController;
import com.duapps.screen.recorder.main.videos.edit.player.controller.SeekBarController.SeekBarView;

public abstract class BaseEditController extends BaseMediaController implements SeekBarView {

    public BaseEditController(Context context) {
        this(context, null);
    }

    public BaseEditController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseEditController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Called before any subclass field initializers run, so a subclass field given an
        // initializer would overwrite the view that initViews assigned.
        initViews();
    }

    protected abstract void initViews();
    @Override
    protected abstract ImageView getPauseButton();
    @Override
    protected abstract TextView getTotalTimeTextView();
    @Override
    protected abstract TextView getPlayTimeTextView();

    @Override
    protected abstract SeekBar getProgressSeekBar();
    @Override
    protected abstract boolean isAlwaysShown();

    protected abstract void setPlayState(boolean playFlag);

}
