package com.duapps.screen.recorder.main.recorder.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briromex.base.log.Logger;

/**
 * Tracks screen on and off for finishWithResult, which sends no failure result and no toast while
 * the screen is off.
 */
class ScreenStateReceiver
  extends BroadcastReceiver
{
  final DuRecordPermissionPromptActivity activity;
  
  ScreenStateReceiver(DuRecordPermissionPromptActivity paramDuRecordPermissionPromptActivity)
  {
    this.activity = paramDuRecordPermissionPromptActivity;
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    Logger.error("DuRecordPermissionPromptActivity", "onReceive");
    String str = paramIntent.getAction();
    if ("android.intent.action.SCREEN_OFF".equals(str)) {
      this.activity.screenOn = false;
    } else if ("android.intent.action.SCREEN_ON".equals(str)) {
      this.activity.screenOn = true;
    }
  }
}
