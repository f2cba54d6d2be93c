/*
 * Builds and starts the hand's first 800 ms move, animating X and Y translation together. The set
 * is stored in the activity's firstAnimator so cancelAnimations can stop it, and its listener
 * chains the second move when this one ends.
 */
package com.duapps.screen.recorder.main.recorder.permission;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

class FirstAnimationRunnable
  implements Runnable
{
  final DuRecordPermissionPromptActivity activity;
  final float endX;
  final float endY;
  final float startX;
  final float startY;
  final View view;
  
  /**
   * Parameters come in the order startX, endX, startY, endY; startFirstAnimation reorders its own
   * startX, startY, endX, endY to match.
   */
  FirstAnimationRunnable(DuRecordPermissionPromptActivity activity, View view, float startX, float endX, float startY, float endY)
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
    this.activity.firstAnimator = new AnimatorSet();
    this.activity.firstAnimator.playTogether(animatorX, animatorY);
    this.activity.firstAnimator.addListener(new FirstAnimationListener(this));
    this.activity.firstAnimator.setDuration(800L);
    this.activity.firstAnimator.start();
  }
}
