/*
 * Toggles the preview player's controller on each touch-down, hiding it when the player's
 * controllerVisible flag is set and showing it otherwise.
 */
package com.duapps.screen.recorder.main.videos.edit.player.preview;

import android.view.MotionEvent;
import android.view.View;

class PreviewTouchListener implements View.OnTouchListener {
    final VideoEditPreviewPlayer player;

    PreviewTouchListener(VideoEditPreviewPlayer player) {
        super();
        this.player = player;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (player.controllerVisible) {
                player.hide();
            } else {
                player.show();
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // after the toggle.
        return false;
    }
}
