package com.duapps.screen.recorder.main.recorder.permission;

import android.view.View;

import com.duapps.gifmaker.util.GifReport;

class PromptStartClickListener
  implements View.OnClickListener
{
  final DuRecordPermissionPromptActivity activity;
  
  PromptStartClickListener(DuRecordPermissionPromptActivity paramDuRecordPermissionPromptActivity)
  {
    this.activity = paramDuRecordPermissionPromptActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    GifReport.authorizationClick();
    // The consent request starts on dismissal through PromptDismissListener, not here.
    this.activity.promptDialog.dismiss();
  }
}
