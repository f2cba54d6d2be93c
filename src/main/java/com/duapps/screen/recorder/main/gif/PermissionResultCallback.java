/*
 * Receives the screen-capture permission result: without a projection the float returns to its
 * start button, otherwise GIF recording begins on the shared encoder.
 */
package com.duapps.screen.recorder.main.gif;

import com.duapps.screen.recorder.main.recorder.permission.PermissionManager;

class PermissionResultCallback implements PermissionManager.ProjectionCallback {
    final GifFloatManager.GifFloatView permissionTask;

    PermissionResultCallback(GifFloatManager.GifFloatView permissionTask) {
        this.permissionTask = permissionTask;
    }

    @Override
    public void onProjectionReady(PermissionManager.ProjectionHolder projection) {
        if (projection.projection == null) {
            permissionTask.showFloatButton();
        } else {
            permissionTask.startGifRecording();
        }
    }
}
