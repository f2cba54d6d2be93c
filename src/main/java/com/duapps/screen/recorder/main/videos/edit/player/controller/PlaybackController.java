/*
 * Drives the background-music player alongside the video player. The constructor wires four
 * listeners: position, completion and state listeners on the video player, plus a binding on the
 * music player. These listeners read driver, enabled and playbackState directly. Each edit state
 * sets the video volume and the music clips, and refresh stops the music.
 */
package com.duapps.screen.recorder.main.videos.edit.player.controller;

import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.duapps.screen.recorder.main.videos.edit.player.VideoEditBgmPlayer;
import com.duapps.screen.recorder.main.videos.edit.player.VideoRenderPlayer;

/**
 * 主要处理背景音乐播放
 */
public class PlaybackController extends BaseController {

    /**
     * 背景音乐播放器
     */
    final VideoEditBgmPlayer driver;

    /**
     * 当前视频播放器的状态
     */
    int playbackState = 1;

    /**
     * 创建对象
     *
     * @param player 需要控制的视频播放器
     */
    public PlaybackController(VideoRenderPlayer player) {
        super(player);
        driver = new VideoEditBgmPlayer();

        driver.setPlayerListener(new PlaybackBinding(this));
        player.addPositionListener(new PlaybackSeekListener(this));
        player.addCompletionListener(new PlayerStateWatcher(this));
        player.addStateListener(new PlayWhenReadyListener(this));
    }

    @Override
    protected void onUpdate(VideoEditInfo editInfo) {
        applyVolume();
    }

    @Override
    protected void onRefresh() {
        driver.stop();
    }

    /**
     * Precondition: editState is not null, because it is read without a check.
     */
    private void applyVolume() {
        if (!enabled) {
            return;
        }
        VideoEditInfo.MusicInfo musicInfo = editState.musicInfo;
        if (musicInfo == null) {
            driver.stop();
            //没有音乐的情况下，视频的音量默认为1
            player.setVolume(1f);
        } else {
            // When music is present, the video's own volume comes from the music info instead of
            // the default of 1.
            player.setVolume(musicInfo.audioVolume);
            if (musicInfo.musicItems == null) {
                driver.stop();
            } else {
                // The trim and removed-middle info go to the driver before the clips are set.
                driver.setTimeMappers(editState.trimInfo, editState.removeMidInfo);
                driver.setClips(musicInfo.musicItems);
            }
        }
    }
}
