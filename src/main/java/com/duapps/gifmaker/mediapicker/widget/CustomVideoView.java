/*
 * A VideoView that reports start and pause calls to one optional listener, which runs right after
 * the base class has acted.
 */
package com.duapps.gifmaker.mediapicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 自定义VideoView,可以监听播放和暂停;
 */
public class CustomVideoView extends VideoView {
    /**
     * Only one listener is kept: setting another replaces it, and null turns the callbacks off.
     */
    private PlayPauseListener playPauseListener;

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context) {
        super(context);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        playPauseListener = listener;
    }

    @Override
    public void pause() {
        super.pause();
        if (null != playPauseListener) {
            playPauseListener.onPause();
        }
    }

    @Override
    public void start() {
        // Fires on every start() call, including a resume after pause or a call while already
        // playing, so onPlay can repeat.
        super.start();
        if (null != playPauseListener) {
            playPauseListener.onPlay();
        }
    }

    public interface PlayPauseListener {
        void onPlay();

        void onPause();
    }

}
