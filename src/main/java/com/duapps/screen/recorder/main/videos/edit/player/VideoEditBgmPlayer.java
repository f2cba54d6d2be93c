/*
 * Plays background-music clips in step with the edited video's timeline. Each video time is
 * matched to the MusicItem whose range covers it, and switching clips stops the current
 * PlayerSettings and builds a new one. A state enum gates play and pause, and seekTo turns video
 * time into an offset inside the clip through the trim or remove-middle mapper from
 * setTimeMappers.
 */
package com.duapps.screen.recorder.main.videos.edit.player;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.main.player.PlayerSettings;
import com.duapps.screen.recorder.main.player.PlayerSettings.PlaybackListener;
import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo.MusicItem;
import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo.RemoveMidInfo;
import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo.TrimInfo;
import com.duapps.screen.recorder.main.videos.edit.player.controller.TrimMath;

import java.util.List;

public class VideoEditBgmPlayer {
    private List<MusicItem> clips;
    private MusicItem currentClip;
    private PlayerSettings player;
    private PlaybackListener playerListener;

    private PlaybackState state = PlaybackState.STOPED;
    private TrimInfo primaryTimeMapper;
    private RemoveMidInfo secondaryTimeMapper;

    private enum PlaybackState {
        IDLE,
        PREPARED,
        PLAYING,
        PAUSED,
        STOPED,
        ERROR
    }

    public void setTimeMappers(TrimInfo primaryMapper, RemoveMidInfo secondaryMapper) {
        primaryTimeMapper = primaryMapper;
        secondaryTimeMapper = secondaryMapper;
    }

    public void setClips(List<MusicItem> allClips) {
        clips = allClips;
        // Dropping currentClip forces the next lookup to search the new list instead of reusing an
        // old clip.
        currentClip = null;
    }

    private void prepareClipAt(int time) {
        if (clips == null || clips.size() == 0) {
            stop();
            return;
        }
        MusicItem targetClip = resolveClip(clips, time);
        // Same range as the clip already loaded: keep the existing player and its position.
        if (ClipUtils.isSameRange(currentClip, targetClip)) {
            return;
        }
        // stop clears player and currentClip, so if the time falls in a gap or the clip has no
        // path, the player stays stopped.
        stop();

        if (targetClip == null) {
            return;
        }

        if (targetClip.musicPath == null) {
            return;
        }

        currentClip = targetClip;
        if (player == null) {
            preparePlayer(currentClip.musicPath);
            applyClipSettings(currentClip);
            // A source that cannot seek is dropped, leaving the state STOPED.
            if (!player.canSeek()) {
                stop();
                return;
            }
            state = PlaybackState.PREPARED;
        }
    }

    public void playAt(int time) {
        prepareClipAt(time);
        // play acts only from PREPARED or PAUSED, so calling this while the same clip is already
        // playing just logs.
        play();
    }

    private MusicItem resolveClip(List<MusicItem> clips, int time) {
        // Reuse the current clip while it still covers the time
        return !ClipUtils.containsTime(currentClip, time) ? ClipUtils.findClipAt(clips, time) : currentClip;
    }

    private void applyClipSettings(MusicItem clip) {
        // Settings are applied only to a freshly created player, which preparePlayer leaves in
        // IDLE.
        if (player == null || state != PlaybackState.IDLE) {
            return;
        }
        player.onSizeChanged((int) clip.musicStartTime, (int) clip.musicEndTime);
        player.setVolume(clip.musicVolume);
        player.setLooping(clip.looper);
    }

    public boolean isPlaying() {
        return state == PlaybackState.PLAYING;
    }

    private void preparePlayer(String srcPath) {
        player = new PlayerSettings();
        player.setSourcePath(srcPath);
        player.setListener(new BgmPlayerCallback(this));
        state = PlaybackState.IDLE;
    }

    public void setPlayerListener(PlaybackListener playerListener) {
        this.playerListener = playerListener;
    }

    private void play() {
        if (player == null || state != PlaybackState.PREPARED &&
                state != PlaybackState.PAUSED) {
            Logger.info("VideoEditBGMPlayer", "BGMPlayer state is not PREPARED!");
            return;

        }
        player.onPlay();
        state = PlaybackState.PLAYING;
    }

    public void pause() {
        if (player == null || state != PlaybackState.PLAYING) {
            Logger.info("VideoEditBGMPlayer", "Failed to pause,BGMPlayer state is not PLAYING!");
            return;
        }
        player.onPause();
        state = PlaybackState.PAUSED;
    }

    public void stop() {
        if (player != null) {
            player.onStop();
        }
        // Clearing currentClip as well as player makes the next prepareClipAt build a fresh
        // player.
        state = PlaybackState.STOPED;
        player = null;
        currentClip = null;
    }

    public void seekTo(int mediaTime) {
        if (!ClipUtils.containsTime(currentClip, mediaTime)) {
            // This may switch to another clip, or stop if no clip covers the time.
            prepareClipAt(mediaTime);
        }

        if (currentClip == null || player == null) {
            // prevent from play the current audio.
            stop();
            return;
        }

        int bgmTime = (int) mapTime(mediaTime);
        // The offset into the music is measured from the clip's start, with both times mapped:
        // with no mappers, a clip start of 3000 and a time of 5000 seek to 2000.
        bgmTime -= (int) mapTime(currentClip.positionLeft);
        player.onPause();
        player.onSeek(bgmTime);
        // After a clip switch the state is PREPARED, not PLAYING, so playback is not resumed here.
        if (isPlaying()) {
            player.onPlay();
        }
    }

    private long mapTime(long time) {
        // The trim mapper wins when both are set; negative mapped times clamp to 0.
        if (primaryTimeMapper != null) {
            time = TrimMath.toTrimTime(primaryTimeMapper, time);
        } else if (secondaryTimeMapper != null) {
            time = TrimMath.toRemoveMidTime(secondaryTimeMapper, time);
        }
        return time < 0 ? 0 : time;
    }
}
