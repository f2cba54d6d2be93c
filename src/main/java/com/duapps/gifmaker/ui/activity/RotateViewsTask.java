/*
 * Applies one rotation angle to the crop, flash and back buttons. It is posted to the UI thread
 * for each animation frame.
 */
package com.duapps.gifmaker.ui.activity;

class RotateViewsTask implements Runnable
{
    final CaptureRotateAnimatorListener task;
    final float rotation;


    RotateViewsTask(CaptureRotateAnimatorListener task, float rotation)
    {
        this.task = task;
        this.rotation = rotation;
    }


    @Override
    public void run()
    {
        task.activity.cropChangeBtn.setRotation(rotation);
        task.activity.flashChangeBtn.setRotation(rotation);
        task.activity.backBtn.setRotation(rotation);
    }
}
