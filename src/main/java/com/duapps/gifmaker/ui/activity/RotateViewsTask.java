package com.duapps.gifmaker.ui.activity;

class RotateViewsTask implements Runnable
{
    final RotateAnimatorListener2 task;
    final float rotation;


    RotateViewsTask(RotateAnimatorListener2 task, float rotation)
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
