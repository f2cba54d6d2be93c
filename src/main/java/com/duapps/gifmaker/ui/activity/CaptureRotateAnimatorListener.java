/*
 * Turns each animation frame's progress into a rotation angle, then posts that angle to the UI
 * thread so RotateViewsTask can apply it to the capture controls.
 */
package com.duapps.gifmaker.ui.activity;

import android.animation.ValueAnimator;

import com.briromex.base.concurrent.DelayedTaskHelper;

class CaptureRotateAnimatorListener implements ValueAnimator.AnimatorUpdateListener
{
    final CaptureActivity activity;
    final int rotationX;
    final int rotationY;


    CaptureRotateAnimatorListener(CaptureActivity activity, int rotationX, int rotationY)
    {
        this.activity = activity;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        final float process = (Float) animation.getAnimatedValue();
        float ratationValue = rotationX * (-process);
        // The angle is -(rotationX*p + rotationY*(1-p)), so it runs from -rotationY at p=0 to
        // -rotationX at p=1. For example, rotationX=90, rotationY=0 and p=0.5 give -45.
        final float preRatationValue = ratationValue + (1 - process) * -rotationY;

        DelayedTaskHelper.postToUi(new RotateViewsTask(this, preRatationValue));
    }
}
