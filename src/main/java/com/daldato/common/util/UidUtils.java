package com.daldato.common.util;

import android.content.Context;

import com.daldato.common.id.DeviceIdUtils;

/**
 * The user id handed to the crash reports: the device id of this install.
 */
public class UidUtils {
    public static String getUid(Context context) {
        return DeviceIdUtils.getDeviceId(context);
    }
}
