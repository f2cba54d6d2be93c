/*
 * Listener for the notification listener service. When the service reports ready, it brings
 * MainActivity to the front, clearing the activities above it, then dismisses and releases the
 * shared permission guidance window.
 */
package com.duapps.gifmaker.ui.view;

import android.content.Intent;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.ui.activity.MainActivity;
import com.duapps.screen.recorder.main.recorder.floating.PermissionGuidanceWindow;
import com.briromex.base.DuNotificationListenerService;

class RecorderCallback implements DuNotificationListenerService.ServiceListener {
    final NotificationPermissionView owner;

    RecorderCallback(NotificationPermissionView owner) {
        this.owner = owner;
    }

    @Override
    public void onReady() {
        // The owner view's context is used to start the activity.
        MainActivity.start(owner.getContext(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The guidance window is taken from the application instance, then dismissed and then
        // dropped.
        PermissionGuidanceWindow.getInstance(GIFMakerApp.getInstance()).dismiss();
        PermissionGuidanceWindow.getInstance(GIFMakerApp.getInstance()).releaseInstance();
    }
}
