/*
 * Playback listener tied to the VideoEditBgmPlayer that creates it, kept in the owner field.
 */
package com.duapps.screen.recorder.main.videos.edit.player;

import com.duapps.screen.recorder.main.player.PlayerSettings.PlaybackListener;

class BgmPlayerCallback implements PlaybackListener {
    final VideoEditBgmPlayer owner;

    BgmPlayerCallback(VideoEditBgmPlayer m) {
        owner = m;
    }

}
