package com.duapps.screen.recorder.main.recorder.permission;

import android.content.DialogInterface;

class SystemUIDialogClickListener
  implements DialogInterface.OnClickListener
{
  final SystemUIAlertDialogActivity activity;
  
  SystemUIDialogClickListener(SystemUIAlertDialogActivity paramSystemUIAlertDialogActivity)
  {
    this.activity = paramSystemUIAlertDialogActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Closing the dialog is enough, because SystemUIDialogDismissListener finishes the activity.
    paramDialogInterface.dismiss();
  }
}
