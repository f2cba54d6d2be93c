/*
 * However the draw-overlay prompt is closed, this listener logs the dismissal and opens the system
 * overlay permission screen. It uses request code 12, which the activity's onActivityResult
 * checks.
 */
package com.duapps.screen.recorder.main.gif;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.util.DeviceUtils;

class DrawOverlayDismissListener implements DialogInterface.OnDismissListener {

    final RequestDrawOverlayPermissionActivity activity;

    DrawOverlayDismissListener(RequestDrawOverlayPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        GifReport.reportDeviceInfo("draw_overlay_prompt_dismiss");
        try {
            DeviceUtils.requestOverlayPermission(activity, 12, activity.getPackageName());
        } catch (ActivityNotFoundException e) {
            // If no activity can handle the request, the permission activity finishes, so it does
            // not stay open once its dialog is gone.
            GifReport.reportDeviceInfo("not_found_permission_activity");
            activity.finish();
        }
    }
}
