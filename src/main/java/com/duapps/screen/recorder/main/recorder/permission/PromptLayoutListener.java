package com.duapps.screen.recorder.main.recorder.permission;

import android.view.View;
import android.view.ViewTreeObserver;

class PromptLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final DuRecordPermissionPromptActivity activity;
  final View view;
  
  PromptLayoutListener(DuRecordPermissionPromptActivity activity, View view)
  {
    this.activity = activity;
    this.view = view;
  }
  
  @Override
  public void onGlobalLayout()
  {
    int[] checkboxLocation = new int[2];
    int[] handLocation = new int[2];
    DuRecordPermissionPromptActivity.readLocationOnScreen(this.activity, this.activity.checkbox, checkboxLocation);
    DuRecordPermissionPromptActivity.readLocationOnScreen(this.activity, this.activity.hand, handLocation);
    int width = this.activity.checkbox.getWidth();
    int height = this.activity.checkbox.getHeight();
    float startX = this.activity.hand.getTranslationX();
    float startY = this.activity.hand.getTranslationY();
    // The screen offset plus the current translation gives the translation that puts the hand's
    // top-left on the target. For example, checkbox at (100,400) sized 40x40 and hand at (300,600)
    // with no translation give an end of (-180,-180).
    float checkboxLeftX = checkboxLocation[0] - handLocation[0] + startX;
    float endX = width / 2 + checkboxLeftX;
    // The target is the checkbox centre, and width/2 and height/2 are integer halves.
    float endY = checkboxLocation[1] - handLocation[1] + startY + height / 2;
    this.activity.startFirstAnimation(this.activity.hand, startX, startY, endX, endY);
    // Removed after the first pass so the animation starts only once.
    this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }
}
