/*
 * Forwards each playback position change to the snippet manager. The update is deferred as a
 * PositionRunnable through DelayedTaskHelper rather than called directly, and the position is
 * captured at callback time. The duration argument is ignored.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import com.briromex.base.concurrent.DelayedTaskHelper;
import com.duapps.screen.recorder.main.videos.edit.player.VideoRenderPlayer;

class PositionUpdateListener implements VideoRenderPlayer.PositionListener {
    final TextTabPage page;

    PositionUpdateListener(TextTabPage page) {
        this.page = page;
    }

    @Override
    public void onPositionChanged(int current, int duration) {
        DelayedTaskHelper.post(new PositionRunnable(this, current));
    }
}
