/*
 * Builds and starts the hand's second 1500 ms move, animating X and Y translation together from
 * where the first move ended. The set is stored in the activity's secondAnimator so
 * cancelAnimations can stop it.
 */
package com.duapps.screen.recorder.main.recorder.permission;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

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
   * Parameters come in the order startX, endX, startY, endY; startSecondAnimation reorders its own
   * startX, startY, endX, endY to match.
   */
  SecondAnimationRunnable(DuRecordPermissionPromptActivity activity, View view, float startX, float endX, float startY, float endY)
  {
    this.activity = activity;
    this.view = view;
    this.startX = startX;
    this.endX = endX;
    this.startY = startY;
    this.endY = endY;
  }
  
  @Override
  public void run()
  {
    ObjectAnimator animatorX = ObjectAnimator.ofFloat(this.view, View.TRANSLATION_X, new float[] { this.startX, this.endX });
    ObjectAnimator animatorY = ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Y, new float[] { this.startY, this.endY });
    this.activity.secondAnimator = new AnimatorSet();
    this.activity.secondAnimator.playTogether(animatorX, animatorY);
    this.activity.secondAnimator.addListener(new SecondAnimationListener(this));
    this.activity.secondAnimator.setDuration(1500L);
    this.activity.secondAnimator.start();
  }
}
