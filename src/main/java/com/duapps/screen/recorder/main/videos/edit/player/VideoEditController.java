/*
 * Concrete edit-screen controller that inflates its own layout in initViews and hands the play
 * button, seek bar and two time labels to the base controller through the accessor overrides. It
 * also holds a full-screen button whose visibility and click handling VideoEditPlayer drives.
 */
package com.duapps.screen.recorder.main.videos.edit.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duappsi.gif.emoji.gifmaster.R;

public class VideoEditController extends BaseEditController {

    /**
     * Assigned in initViews during the superclass constructor; these fields must keep no
     * initializers, or they would be reset to null afterwards.
     */
    private ImageView playButton;
    private SeekBar progressBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView fullScreenButton;

    public VideoEditController(Context context) {
        this(context, null);
    }

    public VideoEditController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEditController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        // Inflates into this view, so the ids below are found among its children.
        View.inflate(context, R.layout.durec_video_edit_controller, this);
        playButton = (ImageView) findViewById(R.id.edit_media_controller_play_btn);
        progressBar = (SeekBar) findViewById(R.id.edit_media_controller_progress);
        currentTimeView = (TextView) findViewById(R.id.edit_media_controller_cur_time);
        totalTimeView = (TextView) findViewById(R.id.edit_media_controller_total_time);
        fullScreenButton = (ImageView) findViewById(R.id.edit_media_controller_full_screen);
    }

    @Override
    protected ImageView getPauseButton() {
        return playButton;
    }

    @Override
    protected TextView getTotalTimeTextView() {
        return totalTimeView;
    }
    @Override
    protected TextView getPlayTimeTextView() {
        return currentTimeView;
    }

    @Override
    protected SeekBar getProgressSeekBar() {
        return progressBar;
    }

    @Override
    protected boolean isAlwaysShown() {
        return true;
    }

    @Override
    public void setPlayState(boolean playFlag) {
        // Shows the pause icon while playing and the play icon otherwise.
        playButton.setImageResource(playFlag ?
                R.drawable.durec_video_edit_controller_pause_selector :
                R.drawable.durec_video_edit_controller_play_selector);
    }

    public void setFullScreenVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden button takes no layout space.
        fullScreenButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public ImageView getFullScreenButton() {
        return fullScreenButton;
    }
}
