/*
 * Snaps raw sensor orientation to 0, 90, 180 or -90 while the capture state is 2. It forwards each
 * change to handleOrientationChange with the previous and new values.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationWatcher extends OrientationEventListener
{
    /**
     * 前一次角度值
     */
    private int lastOrientation = -1;
    final CaptureActivity activity;


    OrientationWatcher(CaptureActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }


    @Override
    public void onOrientationChanged(int orientation)
    {
        // Readings are ignored in every other state, so lastOrientation is not updated then
        // either.
        if (this.activity.captureState != 2) {
            return;
        }

        // 设备平放、无法判断方向时为-1
        if (orientation == -1) {
            return;
        }

        int newOrientation;

        // Only readings within about 10 degrees of an axis count. For example, 355 gives 0, 95
        // gives 90, 270 gives -90, and 45 falls in a dead zone and is dropped, so the last value
        // is kept.
        if (orientation > 350 || orientation < 10) {

            // 接近0
            newOrientation = 0;
        } else if (orientation > 80 && orientation < 100) {

            // 接近90
            newOrientation = 90;
        } else if (orientation > 170 && orientation < 190) {

            // 接近180
            newOrientation = 180;
        } else if (orientation > 260 && orientation < 280) {
            // 270 is reported as -90, not 270.
            newOrientation = -90;
        } else {
            return;
        }

        // Repeated readings in the same bucket cause no call. The first change passes -1 as the
        // previous value.
        if (lastOrientation != newOrientation) {
            int lastOrientation = this.lastOrientation;
            this.lastOrientation = newOrientation;
            this.activity.handleOrientationChange(lastOrientation, newOrientation);
        }
    }
}
