/*
 * Times how soon the prompt activity is destroyed after the capture request began without a
 * projection. markStartTime arms the check on API 23 and up. checkCrashAfterStart, called from
 * onDestroy, disarms it. If under 800 ms have passed, it opens the overlay-permission settings for
 * the system UI package and shows SystemUIAlertDialogActivity 400 ms later.
 */
package com.duapps.screen.recorder.main.recorder.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.briromex.base.concurrent.TaskExecutor;
import com.briromex.base.log.Logger;

public class SystemUICrashChecker
{
  private static boolean armed = false;
  private static boolean crashed = false;
  private static long startTime = 0L;
  
  public static void checkCrashAfterStart(Context context)
  {
    if ((armed) && (!PermissionManager.hasProjection()))
    {
      long elapsed = System.currentTimeMillis() - startTime;
      // For example, 500 ms elapsed opens the settings; 1500 ms only disarms the check.
      if (elapsed < 3000L)
      {
        String deviceDescription = com.daldato.base.device.DeviceInfo.getVersionInfo(context) + "_" + com.daldato.base.device.DeviceInfo.getDeviceInfo(context) + "_" + elapsed;
        if (elapsed < 800L)
        {
          openOverlaySettings(context);
          crashed = true;
        }
      }
      armed = false;
    }
  }
  
  private static void openOverlaySettings(Context context)
  {
    Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:com.android.systemui"));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try
    {
      context.startActivity(intent);
    }
    catch (Exception e)
    {
      // If the settings screen cannot open, the follow-up dialog is not shown either.
      return;
    }
    TaskExecutor.postDelayed(new SystemUISettingsRunnable(context), 400);
  }
  
  public static void markStartTime()
  {
    if (Build.VERSION.SDK_INT < 23) {
      return;
    }
    Logger.info("SystemUICrashWhenStartRecordingChecker", "save start time");
    startTime = System.currentTimeMillis();
    armed = true;
  }
}
