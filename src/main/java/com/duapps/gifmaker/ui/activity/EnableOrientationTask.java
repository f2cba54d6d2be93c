/*
 * Re-enables the activity's orientation listener, but only if the capture state is still 2 when
 * the task runs.
 */
package com.duapps.gifmaker.ui.activity;

class EnableOrientationTask implements Runnable
{
    final CaptureActivity activity;


    EnableOrientationTask(CaptureActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void run()
    {
        // The state may have changed since the task was posted, so it is checked at run time.
        if (activity.captureState != 2) {
            return;
        }

        activity.orientationListener.enable();
    }
}
