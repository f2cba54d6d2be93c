package com.duapps.screen.recorder.main.recorder.permission;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.duappsi.gif.emoji.gifmaster.R;

class FirstAnimationListener
  extends AnimatorListenerAdapter
{
  final FirstAnimationRunnable owner;
  
  FirstAnimationListener(FirstAnimationRunnable paramFirstAnimationRunnable)
  {
    this.owner = paramFirstAnimationRunnable;
  }
  
  @Override
  public void onAnimationEnd(Animator paramAnimator)
  {
    super.onAnimationEnd(paramAnimator);
    // The checkbox shows ticked before the hand moves on.
    this.owner.activity.checkbox.setImageResource(R.drawable.durec_permission_prompt_check_icon);
    int[] arrayOfInt1 = new int[2];
    int[] arrayOfInt2 = new int[2];
    DuRecordPermissionPromptActivity.readLocationOnScreen(this.owner.activity, this.owner.activity.startNowText, arrayOfInt1);
    DuRecordPermissionPromptActivity.readLocationOnScreen(this.owner.activity, this.owner.activity.hand, arrayOfInt2);
    int i = this.owner.activity.startNowText.getWidth();
    int j = this.owner.activity.startNowText.getHeight();
    float f1 = this.owner.activity.hand.getTranslationX();
    float f2 = this.owner.activity.hand.getTranslationY();
    float f3 = arrayOfInt1[0] - arrayOfInt2[0] + f1;
    float f4 = i / 2 + f3;
    // The target is the horizontal centre, one third of the way down the start-now text. For
    // example, text at (120,500) sized 90x30 and hand at (300,600) with translation (-180,-180)
    // give an end of (-315,-270).
    float f5 = arrayOfInt1[1] - arrayOfInt2[1] + f2 + j / 3;
    this.owner.activity.startSecondAnimation(this.owner.activity.hand, f1, f2, f4, f5);
  }
}
