package com.duapps.screen.recorder.main.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.briromex.base.log.Logger;

/**
 * Plays one music file over the range set by onSizeChanged (start and end, in ms of the file).
 * The source is prepared when it is set, so canSeek tells at once whether the file can be played;
 * seek times are offsets into the range. At the range end it loops back to the start, or pauses
 * when looping is off.
 */
public class PlayerSettings {
    private static final String TAG = "PlayerSettings";
    private static final long RANGE_CHECK_MS = 50;

    private String sourcePath;
    private PlaybackListener listener;
    private boolean looping;
    /**
     * Stays 0 until setVolume is called; looping defaults to false.
     */
    private float volume;
    private MediaPlayer player;
    private boolean prepared;
    private int rangeStartMs;
    private int rangeEndMs = -1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable rangeCheck = new Runnable() {
        @Override
        public void run() {
            checkRangeEnd();
        }
    };

    public PlayerSettings() {

    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
        handler.removeCallbacks(rangeCheck);
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(sourcePath);
            player.prepare();
            prepared = true;
            player.setVolume(volume, volume);
        } catch (Exception e) {
            Logger.info(TAG, "cannot prepare " + sourcePath + ": " + e.getMessage());
            release();
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (prepared) {
            player.setVolume(volume, volume);
        }
    }

    public void onPlay() {
        if (!prepared) {
            return;
        }
        if (player.getCurrentPosition() < rangeStartMs || isPastRangeEnd()) {
            player.seekTo(rangeStartMs);
        }
        player.start();
        handler.removeCallbacks(rangeCheck);
        handler.postDelayed(rangeCheck, RANGE_CHECK_MS);
    }

    public void onPause() {
        handler.removeCallbacks(rangeCheck);
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void onStop() {
        handler.removeCallbacks(rangeCheck);
        release();
    }

    public void onSeek(int timeMs) {
        if (!prepared) {
            return;
        }
        int length = getRangeEndMs() - rangeStartMs;
        // A time past the range end wraps when looping and stops at the end otherwise.
        if (length > 0 && timeMs >= length) {
            timeMs = looping ? timeMs % length : length;
        }
        player.seekTo(rangeStartMs + Math.max(0, timeMs));
    }

    public boolean canSeek() {
        return prepared;
    }

    /**
     * Sets the part of the file that plays: from startMs to endMs. An end at or before the start
     * means the end of the file.
     */
    public void onSizeChanged(int startMs, int endMs) {
        rangeStartMs = Math.max(0, startMs);
        rangeEndMs = endMs > rangeStartMs ? endMs : -1;
    }

    private int getRangeEndMs() {
        int duration = player.getDuration();
        return rangeEndMs < 0 || (duration > 0 && rangeEndMs > duration) ? duration : rangeEndMs;
    }

    private boolean isPastRangeEnd() {
        return player.getCurrentPosition() >= getRangeEndMs();
    }

    private void checkRangeEnd() {
        if (!prepared) {
            return;
        }
        if (isPastRangeEnd() || (!player.isPlaying() && !looping)) {
            if (looping) {
                player.seekTo(rangeStartMs);
                player.start();
            } else {
                player.pause();
                return;
            }
        }
        handler.postDelayed(rangeCheck, RANGE_CHECK_MS);
    }

    private void release() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public interface PlaybackListener {

    }
}
