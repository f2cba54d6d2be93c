/*
 * Keeps a static registry of shake listeners backed by one shared accelerometer listener, which is
 * registered with the sensor service when the first listener is added and released when the last
 * is removed. ShakeSensorListener updates the per-axis min and max held here and compares their
 * spans with the thresholds, which setSensitivity derives from a 0 to 1 setting.
 */
package com.duapps.screen.recorder.main.recorder.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.briromex.base.AppSettings;
import com.duapps.gifmaker.GIFMakerApp;

import java.util.Iterator;
import java.util.LinkedList;

public class ShakeSensor {
    static LinkedList<ShakeListener> listeners = new LinkedList<>();

    private static SensorManager sensorManager;

    static float minX = 1.7014117E38F;
    static float minY = 1.7014117E38F;
    static float minZ = 1.7014117E38F;
    static float maxX = 0;
    static float maxY = 0;
    static float maxZ = 0;

    static float thresholdX = 3;
    static float thresholdY = 3;
    static float thresholdZ = 3;

    private static SensorEventListener listener = new ShakeSensorListener();

    public static void register(ShakeListener listener) {
        // Replacing by key keeps one entry per key, and if it was the only entry, the sensor is
        // released and registered again below.
        unregister(listener.getKey());

        sensorManager = (SensorManager) GIFMakerApp.getInstance().getSystemService(Context.SENSOR_SERVICE);

        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            if (listeners.size() == 0) {
                sensorManager.registerListener(ShakeSensor.listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
            listeners.add(listener);

            float sensitivity = AppSettings.getShakeToStopSensitivity();
            setSensitivity(sensitivity);
        } else {
            // Without an accelerometer the listener is not added.
            sensorManager = null;
        }
    }

    public static void unregister(String key) {
        // remove the listener with this key
        ShakeListener value = null;
        Iterator<ShakeListener> it = listeners.iterator();
        while (it.hasNext()) {
            ShakeListener listener1 = it.next();
            if (listener1.getKey().equals(key)) {
                value = listener1;
                break;
            }
        }
        if (value != null) {
            listeners.remove(value);
        }
        // The range is reset so a later registration starts from fresh samples.
        if (sensorManager != null && listeners.size() == 0) {
            sensorManager.unregisterListener(ShakeSensor.listener);
            sensorManager = null;

            resetRange();
        }
    }

    static void resetRange() {
        // These extreme start values let the next sample become both min and max, giving a span of
        // zero.
        maxX = -1.7014117E38F;
        maxY = -1.7014117E38F;
        maxZ = -1.7014117E38F;
        minX = 1.7014117E38F;
        minY = 1.7014117E38F;
        minZ = 1.7014117E38F;
    }

    // 重置阈值
    public static void setSensitivity(float sensitivity) {
        if (sensitivity > 1f) {
            sensitivity = 1f;
        }
        if (sensitivity < 0f) {
            sensitivity = 0f;
        }

        resetRange();

        double value = Math.pow(1 - sensitivity, 1.2);
        // For example, sensitivity 0.5 gives 0.5^1.2 ≈ 0.435, times 60 = 26.1, so 26 + 3 = 29;
        // sensitivity 1 gives 3 and 0 gives 63.
        int threshold = (int) (value * 60) + 3;
        thresholdX = threshold;
        thresholdY = threshold;
        thresholdZ = threshold;
    }

    public interface ShakeListener {
        boolean isActive();
        void onShake();
        String getKey();
    }
}
