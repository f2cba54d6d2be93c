/*
 * Runs whenever the prompt dialog closes, whether by button, outside touch or rotation. It arms
 * the crash timer, starts the system capture request and stops the hand animations.
 */
package com.duapps.screen.recorder.main.recorder.permission;

import android.content.DialogInterface;

class PromptDismissListener
  implements DialogInterface.OnDismissListener
{
  final DuRecordPermissionPromptActivity activity;
  
  PromptDismissListener(DuRecordPermissionPromptActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onDismiss(DialogInterface dialog)
  {
    SystemUICrashChecker.markStartTime();
    this.activity.requestScreenCapture();
    this.activity.cancelAnimations();
  }
}
