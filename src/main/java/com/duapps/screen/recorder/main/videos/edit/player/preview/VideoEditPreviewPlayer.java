/*
 * Preview player for the video editor. It builds its layout, installs a VideoEditPreviewController
 * inside a container, and exposes setters that wire pause, back and save clicks and the save icon
 * to that controller. Touches on the container go to PreviewTouchListener, which toggles the
 * controller through show and hide. The animate overrides then set the controller's visibility
 * after the base behaviour.
 */
package com.duapps.screen.recorder.main.videos.edit.player.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.screen.recorder.main.videos.edit.player.BaseEditController;
import com.duapps.screen.recorder.main.videos.edit.player.VideoRenderPlayer;
import com.duappsi.gif.emoji.gifmaster.R;

public class VideoEditPreviewPlayer extends VideoRenderPlayer{
    private VideoEditPreviewController previewController;
    public VideoEditPreviewPlayer(Context context) {
        super(context);
    }

    public VideoEditPreviewPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEditPreviewPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void cancelAnimation() {
        // Inflates the player layout into this view; createController looks up the controller
        // container by id in it, so that lookup needs this layout in place.
        View.inflate(getContext(), R.layout.durec_video_edit_preview_player, this);
    }

    @Override
    protected BaseEditController createController(){
        ViewGroup container = (ViewGroup) findViewById(R.id.edit_preview_player_controller_container);
        container.setOnTouchListener(new PreviewTouchListener(this));
        // With a non-null root, LayoutInflater attaches the layout to container and returns
        // container itself, so the controller is then found by id inside it; the cast needs that
        // view to be a VideoEditPreviewController.
        View controllerView = LayoutInflater.
                from(getContext()).
                inflate(R.layout.durec_edit_player_preview_controller, container);
        previewController = (VideoEditPreviewController) controllerView.
                findViewById(R.id.edit_video_preview_controller);
        return previewController;
    }

    /**
     * previewController is assigned only in createController, so this and the following setters
     * throw a NullPointerException if called before it has run.
     */
    public void setOnPauseClickListener(View.OnClickListener listener){
        previewController.setOnPauseClickListener(listener);
    }

    public void setOnBackClickListener(View.OnClickListener listener){
        previewController.getBackButton().setOnClickListener(listener);
    }

    public void setOnSaveClickListener(View.OnClickListener listener){
        previewController.getSaveButton().setOnClickListener(listener);
    }

    public void setSaveButtonResource(int resId){
        previewController.getSaveButton().setImageResource(resId);
    }

    /**
     * The base hide runs first. The null check skips the extra visibility change when no
     * previewController is set.
     */
    @Override
    protected void animateOut() {
        super.animateOut();
        if (previewController != null){
            previewController.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirrors animateOut: the base show runs first, then the view is made visible if it
     * exists.
     */
    @Override
    protected void animateIn() {
        super.animateIn();
        if (previewController != null){
            previewController.setVisibility(View.VISIBLE);
        }
    }
}
