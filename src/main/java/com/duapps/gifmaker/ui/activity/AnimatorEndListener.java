/*
 * Clears the capture activity's rotateAnimator field when an animation ends, leaving it null after
 * each completed run. Start, cancel and repeat events do nothing, so a cancelled animation leaves
 * the field set.
 */
package com.duapps.gifmaker.ui.activity;

import android.animation.Animator;

class AnimatorEndListener implements Animator.AnimatorListener
{
    final CaptureActivity activity;


    AnimatorEndListener(CaptureActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onAnimationStart(Animator animation)
    {

    }


    @Override
    public void onAnimationEnd(Animator arg0)
    {
        activity.rotateAnimator = null;
    }


    @Override
    public void onAnimationCancel(Animator animation)
    {

    }


    @Override
    public void onAnimationRepeat(Animator animation)
    {

    }
}
