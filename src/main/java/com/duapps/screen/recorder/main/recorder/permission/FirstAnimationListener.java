/*
 * Runs when the hand reaches the checkbox: it marks the checkbox checked, then computes the next
 * target on the start-now label and starts the second move from the hand's current translation.
 */
package com.duapps.screen.recorder.main.recorder.permission;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.duappsi.gif.emoji.gifmaster.R;

class FirstAnimationListener
  extends AnimatorListenerAdapter
{
  final FirstAnimationRunnable owner;
  
  FirstAnimationListener(FirstAnimationRunnable owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onAnimationEnd(Animator animation)
  {
    super.onAnimationEnd(animation);
    this.owner.activity.checkbox.setImageResource(R.drawable.durec_permission_prompt_check_icon);
    int[] textLocation = new int[2];
    int[] handLocation = new int[2];
    DuRecordPermissionPromptActivity.readLocationOnScreen(this.owner.activity, this.owner.activity.startNowText, textLocation);
    DuRecordPermissionPromptActivity.readLocationOnScreen(this.owner.activity, this.owner.activity.hand, handLocation);
    int width = this.owner.activity.startNowText.getWidth();
    int height = this.owner.activity.startNowText.getHeight();
    float startX = this.owner.activity.hand.getTranslationX();
    float startY = this.owner.activity.hand.getTranslationY();
    // Screen offsets become translation values. With the label at x=300, the hand at x=100,
    // translation 40 and width 120, endX is 300-100+40+60 = 300.
    float textLeftX = textLocation[0] - handLocation[0] + startX;
    float endX = width / 2 + textLeftX;
    // height / 3 is integer division; a 45 px label aims 15 px below its top.
    float endY = textLocation[1] - handLocation[1] + startY + height / 3;
    this.owner.activity.startSecondAnimation(this.owner.activity.hand, startX, startY, endX, endY);
  }
}
