/*
 * Finishes SystemUIAlertDialogActivity on any dismissal of its dialog, by button or outside touch,
 * so no empty activity stays behind.
 */
package com.duapps.screen.recorder.main.recorder.permission;

import android.content.DialogInterface;

class SystemUIDialogDismissListener
  implements DialogInterface.OnDismissListener
{
  final SystemUIAlertDialogActivity activity;
  
  SystemUIDialogDismissListener(SystemUIAlertDialogActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onDismiss(DialogInterface dialog)
  {
    this.activity.finish();
  }
}
