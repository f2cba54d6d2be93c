/*
 * Tracks the screen power state for the prompt activity, which registers this receiver in initData
 * and unregisters it in onDestroy.
 */
package com.duapps.screen.recorder.main.recorder.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briromex.base.log.Logger;

class ScreenStateReceiver
  extends BroadcastReceiver
{
  final DuRecordPermissionPromptActivity activity;
  
  ScreenStateReceiver(DuRecordPermissionPromptActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    Logger.error("DuRecordPermissionPromptActivity", "onReceive");
    String action = intent.getAction();
    if ("android.intent.action.SCREEN_OFF".equals(action)) {
      // While false, finishWithResult sends no refusal, so turning the screen off mid-request is
      // not reported as a denial; other actions leave the flag unchanged.
      this.activity.screenOn = false;
    } else if ("android.intent.action.SCREEN_ON".equals(action)) {
      this.activity.screenOn = true;
    }
  }
}
