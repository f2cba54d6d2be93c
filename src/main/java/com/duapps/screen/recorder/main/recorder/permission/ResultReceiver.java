/*
 * Receives the local result broadcast for PermissionManager and passes it to
 * handleResultBroadcast; any other action is only logged.
 */
package com.duapps.screen.recorder.main.recorder.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briromex.base.log.Logger;

final class ResultReceiver
  extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("com.duapps.screen.recorder.SCREEN_RECORD_PERMISSION".equals(action))
    {
      PermissionManager.handleResultBroadcast(context, intent);
      // Cleared after the queued callbacks have run, so they still see awaitingResult as true.
      PermissionManager.awaitingResult = false;
    }
    else
    {
      Logger.error("DuRecordPermissionManager", "no such action :" + action);
    }
  }
}
