/*
 * Listener attached to the background-music player by PlaybackController; it only keeps a
 * reference to that controller.
 */
package com.duapps.screen.recorder.main.videos.edit.player.controller;

import com.duapps.screen.recorder.main.player.PlayerSettings;

/**
 * 背景音乐播放器的监听
 */
class PlaybackBinding implements PlayerSettings.PlaybackListener {
    final PlaybackController controller;

    PlaybackBinding(PlaybackController controller) {
        this.controller = controller;
    }
}
