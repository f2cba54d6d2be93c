/*
 * Forwards the player's layout size to OverlayController. Width and height are taken from the new
 * bounds, stored in viewSize, and applied at once to any current watermark view. For example, left
 * 0 and right 1080 give a width of 1080.
 */
package com.duapps.screen.recorder.main.videos.edit.player.controller;

import android.view.View;

import com.duapps.screen.recorder.main.videos.edit.player.VideoRenderPlayer;

class PlayerLayoutListener implements VideoRenderPlayer.LayoutChangeListener {
    final OverlayController controller;

    PlayerLayoutListener(OverlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        controller.viewSize[0] = right - left;
        controller.viewSize[1] = bottom - top;
        if (controller.overlayView != null) {
            controller.overlayView.applyVideoSize(controller.viewSize[0], controller.viewSize[1]);
        }
    }
}
