/*
 * A media controller bar for the edit preview. It inflates its layout into itself and caches the
 * pause button, seek bar, time labels and the back, save and info buttons. The first four reach
 * the base controller through overridden getters. The back, save and info getters are not
 * overrides; the preview player in this package uses them to attach click listeners and change the
 * save icon.
 */
package com.duapps.screen.recorder.main.videos.edit.player.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duapps.screen.recorder.main.videos.edit.player.BaseEditController;
import com.duappsi.gif.emoji.gifmaster.R;

public class VideoEditPreviewController extends BaseEditController{
    private ImageView pauseButton;
    private SeekBar progressSeekBar;
    private TextView playTimeTextView;
    private TextView totalTimeTextView;

    private ImageView backButton;
    private ImageView saveButton;
    private ImageView infoButton;

    public VideoEditPreviewController(Context context) {
        this(context, null);
    }

    public VideoEditPreviewController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEditPreviewController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // Inflating with this as root puts the layout's views under this controller, which is why
        // the findViewById calls that follow can find them; every field stays null until initViews
        // runs.
        View.inflate(context, R.layout.durec_video_edit_preview_controller_layout, this);
        backButton = (ImageView) findViewById(R.id.media_controller_back);

        saveButton = (ImageView) findViewById(R.id.media_controller_save);

        pauseButton = (ImageView) findViewById(R.id.media_controller_pause);

        progressSeekBar = (SeekBar) findViewById(R.id.media_controller_progress);

        playTimeTextView = (TextView) findViewById(R.id.media_controller_cur_time);

        totalTimeTextView = (TextView) findViewById(R.id.media_controller_total_time);

        infoButton = (ImageView) findViewById(R.id.media_controller_info);
    }

    @Override
    protected ImageView getPauseButton() {
        return pauseButton;
    }

    @Override
    protected TextView getTotalTimeTextView() {
        return totalTimeTextView;
    }

    @Override
    protected TextView getPlayTimeTextView() {
        return playTimeTextView;
    }

    @Override
    protected SeekBar getProgressSeekBar() {
        return progressSeekBar;
    }

    protected ImageView getBackButton() {
        return backButton;
    }

    protected ImageView getSaveButton() {
        return saveButton;
    }

    protected ImageView getInfoButton() {
        return infoButton;
    }

    @Override
    protected boolean isAlwaysShown() {
        return true;
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise; pauseButton must already
     * have been set by initViews.
     */
    @Override
    public void setPlayState(boolean isPlaying) {
        pauseButton.setImageResource(isPlaying ?
                R.drawable.durec_media_controller_pause_selector :
                R.drawable.durec_media_controller_play_selector);
    }
}
