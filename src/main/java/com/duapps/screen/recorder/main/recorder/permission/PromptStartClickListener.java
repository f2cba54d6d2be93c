/*
 * Handles the prompt's OK button by recording the click and dismissing the dialog;
 * PromptDismissListener then starts the capture request.
 */
package com.duapps.screen.recorder.main.recorder.permission;

import android.view.View;

import com.duapps.gifmaker.util.GifReport;

class PromptStartClickListener
  implements View.OnClickListener
{
  final DuRecordPermissionPromptActivity activity;
  
  PromptStartClickListener(DuRecordPermissionPromptActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    GifReport.authorizationClick();
    this.activity.promptDialog.dismiss();
  }
}
