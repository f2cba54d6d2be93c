package com.duapps.screen.recorder.main.recorder.permission;

import android.content.Context;
import android.content.Intent;

final class SystemUISettingsRunnable
  implements Runnable
{
  final Context context;
  
  SystemUISettingsRunnable(Context paramContext)
  {
    this.context = paramContext;
  }
  
  @Override
  public void run()
  {
    Intent localIntent = new Intent(this.context, SystemUIAlertDialogActivity.class);
    // NEW_TASK lets the alert start from any Context, not only an activity.
    localIntent.setFlags(268435456);
    this.context.startActivity(localIntent);
  }
}
