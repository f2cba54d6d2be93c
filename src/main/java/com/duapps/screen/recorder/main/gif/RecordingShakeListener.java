/*
 * Stops recording on a shake, reported as shake, with a short vibration. It is active only while
 * the float is recording, and it registers under the key that removeShakeListener unregisters.
 */
package com.duapps.screen.recorder.main.gif;

import com.duapps.screen.recorder.main.recorder.shake.ShakeSensor;
import com.duapps.screen.recorder.util.DeviceUtils;

class RecordingShakeListener implements ShakeSensor.ShakeListener {
    final GifFloatManager.GifFloatView floatView;

    RecordingShakeListener(GifFloatManager.GifFloatView GifFloatView) {
        floatView = GifFloatView;
    }

    @Override
    public boolean isActive() {
        return floatView.isRecording();
    }

    @Override
    public void onShake() {
        floatView.onStopRequest("shake");
        DeviceUtils.vibrateShort();
    }

    @Override
    public String getKey() {
        return "SENSOR_KEY_RECORDING";
    }
}
