package com.duapps.screen.recorder.main.recorder.permission;

import android.content.DialogInterface;

class UnableDialogClickListener
  implements DialogInterface.OnClickListener
{
  final DuRecordPermissionPromptActivity activity;
  
  UnableDialogClickListener(DuRecordPermissionPromptActivity paramDuRecordPermissionPromptActivity)
  {
    this.activity = paramDuRecordPermissionPromptActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Dismissal fires UnableDialogDismissListener, which finishes the activity.
    paramDialogInterface.dismiss();
  }
}
