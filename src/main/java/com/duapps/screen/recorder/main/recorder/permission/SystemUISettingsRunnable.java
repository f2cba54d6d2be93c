/*
 * Starts SystemUIAlertDialogActivity in a new task, which a non-activity Context requires;
 * SystemUICrashChecker posts it 400 ms after opening the overlay settings.
 */
package com.duapps.screen.recorder.main.recorder.permission;

import android.content.Context;
import android.content.Intent;

final class SystemUISettingsRunnable
  implements Runnable
{
  final Context context;
  
  SystemUISettingsRunnable(Context context)
  {
    this.context = context;
  }
  
  @Override
  public void run()
  {
    Intent intent = new Intent(this.context, SystemUIAlertDialogActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.context.startActivity(intent);
  }
}
