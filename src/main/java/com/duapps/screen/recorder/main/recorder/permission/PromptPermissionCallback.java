/*
 * Lets SystemDialogWatcher end the prompt: when called, it reports the current result through
 * finishWithResult and answers true.
 */
package com.duapps.screen.recorder.main.recorder.permission;

import com.duapps.screen.recorder.util.SystemDialogWatcher;

class PromptPermissionCallback
  implements SystemDialogWatcher.Dismissable
{
  final DuRecordPermissionPromptActivity activity;
  
  PromptPermissionCallback(DuRecordPermissionPromptActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public boolean shouldRemove()
  {
    this.activity.finishWithResult();
    return true;
  }
}
