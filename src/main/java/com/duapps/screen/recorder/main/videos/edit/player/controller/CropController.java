/*
 * Passes the crop rectangle of each new edit state to the player, or null to clear cropping when
 * there is no state or crop info.
 */
package com.duapps.screen.recorder.main.videos.edit.player.controller;

import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.duapps.screen.recorder.main.videos.edit.player.VideoRenderPlayer;

/**
 * 裁剪的处理
 */
public class CropController extends BaseController {

    public CropController(VideoRenderPlayer player) {
        super(player);
    }

    @Override
    protected void onUpdate(VideoEditInfo editInfo) {
        if (!enabled) {
            return;
        }
        if (editState == null || editState.cropInfo == null) {
            player.setCropRect(null);
        } else {
            // The rect itself may still be null; it is handed on as it is.
            player.setCropRect(editState.cropInfo.cropRect);
        }
    }

}
