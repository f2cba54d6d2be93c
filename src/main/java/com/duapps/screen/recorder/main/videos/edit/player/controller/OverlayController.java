/*
 * Shows a watermark overlay on the player when the edit state asks for it. Each update with the
 * watermark shown replaces the old WaterMarkView with a new one. PlayerLayoutListener, registered
 * in the constructor, records the player's size in viewSize and pushes it into the current view.
 */
package com.duapps.screen.recorder.main.videos.edit.player.controller;

import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.duapps.screen.recorder.main.videos.edit.player.VideoRenderPlayer;
import com.duapps.screen.recorder.main.videos.edit.ui.WaterMarkView;

public class OverlayController extends BaseController {

    WaterMarkView overlayView;

    /**
     * Width and height from the last layout; both stay 0 until a layout happens.
     */
    int[] viewSize = new int[2];

    public OverlayController(VideoRenderPlayer player) {
        super(player);

        player.addLayoutListener(new PlayerLayoutListener(this));
    }

    @Override
    protected void onUpdate(VideoEditInfo info) {
        if (!enabled) {
            return;
        }

        if (info.waterMarkInfo == null || !info.waterMarkInfo.show) {
            if (overlayView != null) {
                player.removeOverlayView(overlayView);
                overlayView = null;
            }
            return;
        }

        if (overlayView != null) {
            player.removeOverlayView(overlayView);
        }
        overlayView = new WaterMarkView(player.getContext());
        overlayView.setCloseVisible(false);
        // Before any layout the size is still zero, so the new view gets its size from the next
        // layout callback instead.
        if (viewSize[0] > 0 && viewSize[1] > 0) {
            overlayView.applyVideoSize(viewSize[0], viewSize[1]);
        }
        player.addOverlayView(overlayView);
    }
}
