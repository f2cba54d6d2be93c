/*
 * Runs a foreground service that is switched on and off by intents carrying start_foreground or
 * stop_foreground, sent by the static start and stop helpers. On Android N and later,
 * setForegroundService calls startForeground or stopForeground directly. Below N it only handles
 * start, and on API 18 to 23 it also launches GrayService, which posts a notification under the
 * same id 3000, then removes it and stops itself. onDestroy sends a fresh start intent, so each
 * destruction requests a new start.
 */
package com.duapps.gifmaker;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.duapps.gifmaker.ui.activity.MainActivity;
import com.duappsi.gif.emoji.gifmaster.R;

/**
 * 提高优先级的后台服务
 */
public class DaemonService extends Service {

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      String action = intent.getAction();
      if ("start_foreground".equals(action)) {
        setForegroundService(true);
      } else if ("stop_foreground".equals(action)) {
        setForegroundService(false);
      }
    }
    // If the process is killed, the system restarts the service and redelivers the last intent, so
    // the last start or stop action is replayed.
    return START_REDELIVER_INTENT;
  }

  private void setForegroundService(boolean isRun) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      if (isRun) {
        startForeground(3000, buildNotification(getApplicationContext()));
      } else {
        // The true argument also removes the notification posted under id 3000.
        stopForeground(true);
      }
    } else if (isRun) {
      Notification notification = buildNotification(getApplicationContext());
      if (null != notification) {
        startForeground(3000, notification);
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR2&&Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
          startService(new Intent(getApplicationContext(), GrayService.class));
        }
      }
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Uses the application singleton as the Context because this service is being torn down.
    start(GIFMakerApp.getInstance());
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, DaemonService.class);
    intent.setAction("start_foreground");
    context.startService(intent);
  }

  public static void stop(Context context) {
    // Same target as start, but the action is passed to the constructor and the class is set
    // afterwards.
    Intent intent = new Intent("stop_foreground");
    intent.setClass(context, DaemonService.class);
    context.startService(intent);
  }

  private static Notification buildNotification(Context context) {
    Notification notification = null;
    try {
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
      Intent intent = new Intent(context, MainActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // FLAG_ONE_SHOT makes this PendingIntent usable only once, so the notification opens
      // MainActivity on the first tap only.
      PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
      builder.setContentIntent(contentIntent);
      notification = builder.build();
      // The icon is set on the built Notification object rather than through the builder.
      notification.icon = R.mipmap.ic_launcher;
    } catch (NoSuchMethodError ex) {
      ex.printStackTrace();
    }
    return notification;
  }

  public static class GrayService extends Service {

    public GrayService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
      Notification notification = buildNotification(getApplicationContext());
      if (null != notification) {
        startForeground(3000, notification);
      }
      // Removes the notification it just posted under id 3000 and ends this service right away.
      // The return value comes from Service's default.
      stopForeground(true);
      stopSelf();
      return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
      return null;
    }
  }
}
