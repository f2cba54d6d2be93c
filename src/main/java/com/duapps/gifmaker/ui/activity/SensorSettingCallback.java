/*
 * Shake listener for the settings screen: it always reports itself as active, plays the activity's
 * shake animation on every shake, and identifies itself with a fixed key.
 */
package com.duapps.gifmaker.ui.activity;

import com.duapps.screen.recorder.main.recorder.shake.ShakeSensor;

class SensorSettingCallback implements ShakeSensor.ShakeListener {

    final SettingActivity activity;
    SensorSettingCallback(SettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void onShake() {
        activity.playShakeAnimation();
    }

    @Override
    public String getKey() {
        return "sensor_key_setting";
    }
}
