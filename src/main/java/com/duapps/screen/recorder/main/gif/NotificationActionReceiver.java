/*
 * Handles the notification's start and stop actions registered by GifFloatManager. Start runs the
 * float's start path unless a GIF is still saving, stop ends recording, and both collapse the
 * status bar.
 */
package com.duapps.screen.recorder.main.gif;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.util.DeviceUtils;

final class NotificationActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (TextUtils.equals(action, "record_start_click")) {
            GifReport.recordStart("noti");
            // Blocks a new start while the save progress bar is showing, because each recording
            // replaces the float's savedWindow.
            if (!GifFloatManager.floatWindow.isSavingGif()) {
                GifFloatManager.floatWindow.onStartClick(GifFloatManager.floatWindow.getContentView());
            }
            DeviceUtils.collapseStatusBar(GIFMakerApp.getInstance());
        } else if (TextUtils.equals(action, "record_stop_click")) {
            GifFloatManager.floatWindow.onStopRequest("noti");
            DeviceUtils.collapseStatusBar(GIFMakerApp.getInstance());
        }
    }
}
