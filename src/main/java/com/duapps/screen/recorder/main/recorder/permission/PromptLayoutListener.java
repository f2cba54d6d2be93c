package com.duapps.screen.recorder.main.recorder.permission;

import android.view.View;
import android.view.ViewTreeObserver;

class PromptLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final DuRecordPermissionPromptActivity activity;
  final View view;
  
  PromptLayoutListener(DuRecordPermissionPromptActivity paramDuRecordPermissionPromptActivity, View paramView)
  {
    this.activity = paramDuRecordPermissionPromptActivity;
    this.view = paramView;
  }
  
  @Override
  public void onGlobalLayout()
  {
    int[] arrayOfInt1 = new int[2];
    int[] arrayOfInt2 = new int[2];
    DuRecordPermissionPromptActivity.readLocationOnScreen(this.activity, this.activity.checkbox, arrayOfInt1);
    DuRecordPermissionPromptActivity.readLocationOnScreen(this.activity, this.activity.hand, arrayOfInt2);
    int i = this.activity.checkbox.getWidth();
    int j = this.activity.checkbox.getHeight();
    float f1 = this.activity.hand.getTranslationX();
    float f2 = this.activity.hand.getTranslationY();
    // The screen offset plus the current translation gives the translation that puts the hand's
    // top-left on the target. For example, checkbox at (100,400) sized 40x40 and hand at (300,600)
    // with no translation give an end of (-180,-180).
    float f3 = arrayOfInt1[0] - arrayOfInt2[0] + f1;
    float f4 = i / 2 + f3;
    // The target is the checkbox centre, and i/2 and j/2 are integer halves.
    float f5 = arrayOfInt1[1] - arrayOfInt2[1] + f2 + j / 2;
    this.activity.startFirstAnimation(this.activity.hand, f1, f2, f4, f5);
    // Removed after the first pass so the animation starts only once.
    this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }
}
