/*
 * Edit-screen video player that adds a VideoEditController, wired to toggle playback, to the
 * render player and exposes that controller's full-screen button.
 */
package com.duapps.screen.recorder.main.videos.edit.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duappsi.gif.emoji.gifmaster.R;

public class VideoEditPlayer extends VideoRenderPlayer {
    /**
     * Null until createController runs; the two public methods below do nothing before then.
     */
    private VideoEditController controller2;

    public VideoEditPlayer(Context context) {
        super(context);
    }

    public VideoEditPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEditPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void cancelAnimation() {
        // Inflates the player layout into this view; createController needs this layout present,
        // since it looks up the controller container inside this view.
        View.inflate(getContext(), R.layout.durec_video_edit_player, this);
    }

    @Override
    protected BaseEditController createController() {
        ViewGroup container = (ViewGroup) findViewById(R.id.edit_player_controller_container);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With a non-null root, the layout is attached to container and container itself is
        // returned, so the controller is found inside it.
        View controllerContainer = inflater.inflate(R.layout.durec_edit_player_base_controller, container);
        controller2 = (VideoEditController) controllerContainer.findViewById(R.id.edit_video_render_controller);
        controller2.setOnPauseClickListener(new PlayPauseClickListener(this));
        return controller2;
    }

    public void updateLayoutSize(boolean isFullScreen) {
        // Shows the full-screen button when isFullScreen is true and hides it otherwise.
        if (controller2 != null) {
            controller2.setFullScreenVisible(isFullScreen);
        }
    }

    public void setOnShowFullScreenClickListener(OnClickListener listener) {
        if (controller2 != null) {
            controller2.getFullScreenButton().setOnClickListener(listener);
        }
    }

}
