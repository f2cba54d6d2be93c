package com.duapps.screen.recorder.main.videos.edit.timepicker.wheel;

/**
 * Told when a wheel starts and stops scrolling.
 */
public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
