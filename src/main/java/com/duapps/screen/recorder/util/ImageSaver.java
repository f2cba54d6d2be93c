/*
 * Registers a newly saved image with MediaPersistence using a zero duration and a date in seconds.
 * It then has FileHelper scan the path and sends a local ADD_NEW_IMAGE broadcast carrying the
 * path.
 */
package com.duapps.screen.recorder.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.duapps.screen.recorder.main.provider.MediaInfo;
import com.duapps.screen.recorder.main.provider.MediaPersistence;

public class ImageSaver {
    public static void addImage(Context context, String imagePath, boolean hasWatermark) {
        MediaInfo info = new MediaInfo();
        info.setLocalPath(imagePath);
        info.setDurationMs(0);
        info.setDate(System.currentTimeMillis() / 1000);
        info.setHasWatermark(hasWatermark);

        MediaPersistence.insert(info);

        FileHelper.scanPath(imagePath);

        // send broadcast
        Intent intent = new Intent("com.duapps.screen.recorder.action.ADD_NEW_IMAGE");
        intent.putExtra("key_image_path", imagePath);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);

    }
}
