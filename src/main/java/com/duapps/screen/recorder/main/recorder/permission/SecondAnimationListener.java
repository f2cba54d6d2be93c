/*
 * When the hand's second move ends on the start-now label, switches that label to its selected
 * state.
 */
package com.duapps.screen.recorder.main.recorder.permission;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SecondAnimationListener
  extends AnimatorListenerAdapter
{
  final SecondAnimationRunnable owner;
  
  SecondAnimationListener(SecondAnimationRunnable owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onAnimationEnd(Animator animation)
  {
    this.owner.activity.startNowText.setSelected(true);
    super.onAnimationEnd(animation);
  }
}
