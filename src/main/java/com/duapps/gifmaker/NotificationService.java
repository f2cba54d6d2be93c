/*
 * Foreground service that shows the GIF recorder's status notification under id 2000, driven by
 * intents from the static start, stop and update helpers. Both start and update rebuild the
 * notification through showForeground, and stop removes it. buildNotification reads
 * GifFloatManager's recording state at build time. buildRemoteViews then picks the title, hint,
 * button image and click broadcast for either the ready or the recording state.
 */
package com.duapps.gifmaker;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.duappsi.gif.emoji.gifmaster.R;
import com.duapps.screen.recorder.main.gif.GifFloatManager;

/**
 * 负责管理通知栏的Service
 */
public class NotificationService extends Service {

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      String action = intent.getAction();
      if ("start_foreground".equals(action)) {
        showForeground();
      } else if ("stop_foreground".equals(action)) {
        stopForeground(true);
      } else if ("update_foreground".equals(action)) {
        // Calling startForeground again with the same id 2000 replaces the existing notification
        // with freshly built content.
        showForeground();
      }
    }
    // After a process kill, the last start, stop or update intent is redelivered.
    return START_REDELIVER_INTENT;
  }

  private void showForeground(){
    startForeground(2000, buildNotification(getApplicationContext()));
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, NotificationService.class);
    intent.setAction("start_foreground");
    context.startService(intent);
  }

  public static void stop(Context context) {
    Intent intent = new Intent("stop_foreground");
    intent.setClass(context, NotificationService.class);
    context.startService(intent);
  }

  public static void update(Context context) {
    Intent intent = new Intent("update_foreground");
    intent.setClass(context, NotificationService.class);
    context.startService(intent);
  }

  private Notification buildNotification(Context context) {
    Notification notification = null;
    try {
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
      // Content reflects GifFloatManager.isGifRecording() at build time. update() must be called when
      // that state changes.
      builder.setContent(buildRemoteViews(GifFloatManager.isGifRecording()));
      builder.setTicker(getString(R.string.app_name));
      builder.setSmallIcon(R.drawable.dugif_notification_icon);
      notification = builder.build();
    } catch (NoSuchMethodError ex) {
      ex.printStackTrace();
    }
    return notification;
  }

  private RemoteViews buildRemoteViews(boolean isRecording) {
    RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.dugif_notification_view);
    String action = "record_start_click";
    // The defaults describe the ready state. For example, with isRecording false a tap broadcasts
    // record_start_click; with true it broadcasts record_stop_click and shows the stop icon.
    int titleId = R.string.dugif_gifrecorder_notification_state_ready;
    int hintId = R.string.dugif_gifrecorder_notification_click_to_start;
    int drawableId = R.drawable.dugif_notification_recording;
    if (isRecording) {
      action = "record_stop_click";
      titleId = R.string.dugif_gifrecorder_notification_state_recording;
      hintId = R.string.dugif_gifrecorder_notification_click_to_stop;
      drawableId = R.drawable.dugif_notification_stop;
    }
    remoteViews.setImageViewResource(R.id.icon, R.drawable.dugif_notification_icon);
    remoteViews.setTextViewText(R.id.title, getString(titleId));
    remoteViews.setTextViewText(R.id.hint, getString(hintId));
    remoteViews.setImageViewResource(R.id.btn, drawableId);
    // The click target is the whole root layout, not just the button image.
    remoteViews.setOnClickPendingIntent(R.id.root, buildActionIntent(action));
    return remoteViews;
  }

  private PendingIntent buildActionIntent(String action) {
    Intent intent = new Intent(action);
    // Using action.hashCode() as the request code gives the start and stop actions separate
    // PendingIntents. FLAG_UPDATE_CURRENT lets a rebuild reuse the matching one.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    return pendingIntent;
  }
}
