/*
 * Finishes the prompt activity when the unable dialog closes; finish then runs finishWithResult,
 * which reports a refusal while the screen is on, since no result was stored.
 */
package com.duapps.screen.recorder.main.recorder.permission;

import android.content.DialogInterface;

class UnableDialogDismissListener
  implements DialogInterface.OnDismissListener
{
  final DuRecordPermissionPromptActivity activity;
  
  UnableDialogDismissListener(DuRecordPermissionPromptActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onDismiss(DialogInterface dialog)
  {
    this.activity.finish();
  }
}
