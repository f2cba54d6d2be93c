package com.duapps.screen.recorder.main.videos.edit.timepicker.wheel;

/**
 * Told when the user's scroll moves a wheel to another item.
 */
public interface WheelChangeListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
