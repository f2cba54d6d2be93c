/*
 * On each edit state, passes the rotation from the state's rotation info to the player's
 * getCropRect. It passes 0 when there is no state or no rotation info.
 */
package com.duapps.screen.recorder.main.videos.edit.player.controller;

import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.duapps.screen.recorder.main.videos.edit.player.VideoRenderPlayer;

public class VolumeController extends BaseController {

    public VolumeController(VideoRenderPlayer player) {
        super(player);
    }

    @Override
    protected void onUpdate(VideoEditInfo editInfo) {
        if (!enabled) {
            return;
        }
        if (editState == null || editState.rotationInfo == null) {
            player.getCropRect(0);
        } else {
            player.getCropRect(editState.rotationInfo.rotation);
        }
    }
}
