package com.duapps.gifmaker.ui.view;

import android.content.Intent;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.ui.activity.MainActivity;
import com.duapps.screen.recorder.main.recorder.floating.PermissionGuidanceWindow;
import com.briromex.base.DuNotificationListenerService;

class RecorderCallback implements DuNotificationListenerService.ServiceListener {
    final PermissionGuideView owner;

    RecorderCallback(PermissionGuideView owner) {
        this.owner = owner;
    }

    @Override
    public void onReady() {
        // CLEAR_TOP brings the existing MainActivity to the front, dropping the activities above
        // it.
        MainActivity.start(owner.getContext(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The guidance window is taken from the application instance, then dismissed before its
        // params are recreated.
        PermissionGuidanceWindow.getInstance(GIFMakerApp.getInstance()).dismiss();
        PermissionGuidanceWindow.getInstance(GIFMakerApp.getInstance()).createDefaultParams();
    }
}
