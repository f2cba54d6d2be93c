package com.daldato.common.id;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * A stable id for this install: Base64 of the SHA-1 of ANDROID_ID (or of a random UUID when there
 * is none), made once and kept in the prefs "DianxinDXB".
 */
public class DeviceIdUtils {
    private static String deviceId;

    public static synchronized String getDeviceId(Context context) {
        if (deviceId == null) {
            SharedPreferences prefs = context.getSharedPreferences("DianxinDXB", Context.MODE_PRIVATE);
            deviceId = prefs.getString("device_id", null);
            if (deviceId == null) {
                String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (seed == null || seed.length() == 0) {
                    seed = UUID.randomUUID().toString();
                }
                try {
                    byte[] digest = MessageDigest.getInstance("SHA-1").digest(seed.getBytes("UTF-8"));
                    deviceId = Base64.encodeToString(digest, Base64.NO_WRAP | Base64.NO_PADDING);
                } catch (Exception e) {
                    deviceId = seed;
                }
                prefs.edit().putString("device_id", deviceId).apply();
            }
        }
        return deviceId;
    }
}
