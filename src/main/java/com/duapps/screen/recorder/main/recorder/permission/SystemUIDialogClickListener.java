/*
 * Closes the dialog from its confirm button; SystemUIDialogDismissListener then finishes the
 * hosting activity.
 */
package com.duapps.screen.recorder.main.recorder.permission;

import android.content.DialogInterface;

class SystemUIDialogClickListener
  implements DialogInterface.OnClickListener
{
  final SystemUIAlertDialogActivity activity;
  
  SystemUIDialogClickListener(SystemUIAlertDialogActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
