/*
 * Reads integer keys from a MediaFormat and returns a default, -1 for getInteger, when the key is
 * absent, so getInteger never runs on a missing key.
 */
package com.duapps.screen.recorder.codec2;

import android.media.MediaFormat;

public class MediaFormatUtil {
    public static int getInteger(MediaFormat mediaFormat, String name) {
        return getIntegerOrDefault(mediaFormat, name, -1);
    }

    public static int getIntegerOrDefault(MediaFormat mediaFormat, String name, int defaultValue) {
        if (mediaFormat.containsKey(name)) {
            return mediaFormat.getInteger(name);
        } else {
            return defaultValue;
        }
    }
}
