package com.duapps.screen.recorder.main.player;

/**
 * Holds the source, listener, looping and volume. canSeek returns false, so seeking through these
 * settings reports as unavailable.
 */
public class PlayerSettings {
    private String sourcePath;
    private PlaybackListener listener;
    private boolean looping;
    /**
     * Stays 0 until setVolume is called; looping defaults to false.
     */
    private float volume;

    public PlayerSettings() {

    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void onPlay() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onSeek(int timeMs) {

    }

    public boolean canSeek() {
        return false;
    }

    public void onSizeChanged(int width, int height) {

    }

    public interface PlaybackListener {

    }
}
