package com.duapps.screen.recorder.main.recorder.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.briromex.base.log.Logger;

/**
 * Turns accelerometer samples into shake events for the most recently registered ShakeSensor
 * listener by widening the shared per-axis min and max and firing onShake when any axis span
 * reaches its threshold.
 */
final class ShakeSensorListener implements SensorEventListener {
    /**
     * Starts at 0, so the first shake is not held back.
     */
    private long lastShakeTime = 0;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (ShakeSensor.listeners.size() == 0) {
            return;
        }
        // Only the last listener added is served, and while it is inactive, samples are dropped
        // and the range is not updated.
        ShakeSensor.ShakeListener listener = ShakeSensor.listeners.getLast();
        if (listener == null || !listener.isActive()) {
            return;
        }
        int sensorType = event.sensor.getType();
        float[] values = event.values;

        float x = values[0];
        float y = values[1];
        float z = values[2];

        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            ShakeSensor.maxX = Math.max(ShakeSensor.maxX, x);
            ShakeSensor.minX = Math.min(ShakeSensor.minX, x);
            ShakeSensor.maxY = Math.max(ShakeSensor.maxY, y);
            ShakeSensor.minY = Math.min(ShakeSensor.minY, y);
            ShakeSensor.maxZ = Math.max(ShakeSensor.maxZ, z);
            ShakeSensor.minZ = Math.min(ShakeSensor.minZ, z);

            float deltaAbsX = ShakeSensor.maxX - ShakeSensor.minX;
            float deltaAbsY = ShakeSensor.maxY - ShakeSensor.minY;
            float deltaAbsZ = ShakeSensor.maxZ - ShakeSensor.minZ;

            // For example, threshold 29 with x seen from -12 to 18 gives a span of 30 and fires.
            if (deltaAbsX >= ShakeSensor.thresholdX || deltaAbsY >= ShakeSensor.thresholdY || deltaAbsZ >= ShakeSensor.thresholdZ) {
                Logger.info("DuShakeDetector", "摇一摇结束录屏: deltaAbsX:" + deltaAbsX + " deltaAbsY:" + deltaAbsY + " deltaAbsZ:" + deltaAbsZ);
                long current = System.currentTimeMillis();
                // 保证至少间隔 2.5 秒才有效
                if (current - lastShakeTime > 2500) {
                    listener.onShake();
                    // The range is reset only when onShake fires, so during the cooldown the spans
                    // keep growing and the first sample after it fires at once if still above
                    // threshold.
                    ShakeSensor.resetRange();
                    lastShakeTime = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
