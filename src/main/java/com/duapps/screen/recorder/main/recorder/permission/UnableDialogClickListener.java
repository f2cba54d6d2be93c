/*
 * Dismisses the unable-to-obtain-permission dialog from its OK button; UnableDialogDismissListener
 * then finishes the prompt activity.
 */
package com.duapps.screen.recorder.main.recorder.permission;

import android.content.DialogInterface;

class UnableDialogClickListener
  implements DialogInterface.OnClickListener
{
  final DuRecordPermissionPromptActivity activity;
  
  UnableDialogClickListener(DuRecordPermissionPromptActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
