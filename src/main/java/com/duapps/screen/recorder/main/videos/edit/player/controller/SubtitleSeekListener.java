/*
 * Redraws subtitles on every player position change, passing the controller's current list.
 * drawSubtitles exits on its own when the subtitle view is gone.
 */
package com.duapps.screen.recorder.main.videos.edit.player.controller;

import com.duapps.screen.recorder.main.videos.edit.player.VideoRenderPlayer;

class SubtitleSeekListener implements VideoRenderPlayer.PositionListener {
    final SubtitleController controller;

    SubtitleSeekListener(SubtitleController controller) {
        this.controller = controller;
    }

    @Override
    public void onPositionChanged(int position, int duration) {
        controller.drawSubtitles(position, controller.subtitles);
    }
}
