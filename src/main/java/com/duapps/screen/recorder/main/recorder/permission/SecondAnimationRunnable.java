package com.duapps.screen.recorder.main.recorder.permission;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Slides the hand to the start-now text over 1500 ms. The set is kept on the activity so
 * cancelAnimations can stop it.
 */
class SecondAnimationRunnable
  implements Runnable
{
  final DuRecordPermissionPromptActivity activity;
  final float endX;
  final float endY;
  final float startX;
  final float startY;
  final View view;
  
  /**
   * Takes (startX, endX, startY, endY), the order startSecondAnimation produces.
   */
  SecondAnimationRunnable(DuRecordPermissionPromptActivity paramDuRecordPermissionPromptActivity, View paramView, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4)
  {
    this.activity = paramDuRecordPermissionPromptActivity;
    this.view = paramView;
    this.startX = paramFloat1;
    this.endX = paramFloat2;
    this.startY = paramFloat3;
    this.endY = paramFloat4;
  }
  
  @Override
  public void run()
  {
    ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(this.view, View.TRANSLATION_X, new float[] { this.startX, this.endX });
    ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Y, new float[] { this.startY, this.endY });
    this.activity.secondAnimator = new AnimatorSet();
    this.activity.secondAnimator.playTogether(localObjectAnimator1, localObjectAnimator2);
    this.activity.secondAnimator.addListener(new SecondAnimationListener(this));
    this.activity.secondAnimator.setDuration(1500L);
    this.activity.secondAnimator.start();
  }
}
