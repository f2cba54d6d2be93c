package com.duapps.screen.recorder.main.recorder.permission;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.briromex.base.AppSettings;
import com.briromex.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the consent result and of the MediaProjection built from it. All state
 * here is static.
 */
@TargetApi(21)
public class PermissionManager
{
  private static boolean registered = false;
  private static BroadcastReceiver resultReceiver = new ResultReceiver();
  private static final ProjectionHolder holder = new ProjectionHolder();
  /**
   * Callbacks waiting for a consent result. Each one runs once, and then the list is cleared.
   */
  private static final List<ProjectionCallback> pendingCallbacks = new ArrayList<ProjectionCallback>();
  static boolean awaitingResult = false;
  private static int resultCode = 0;
  private static Intent resultData = null;
  
  public static void requestPermission(Context paramContext, ProjectionCallback paramProjectionCallback)
  {
    if (paramContext == null) {
      throw new IllegalArgumentException("the Context is null");
    }
    // Rebuilds the projection from the stored result on every call. Without a stored RESULT_OK, it
    // becomes null.
    ProjectionHolder localProjectionHolder = fetchProjection(paramContext);
    // A null callback skips the shortcut, so the prompt is launched even when a projection exists.
    if ((paramProjectionCallback != null) && (hasProjection()))
    {
      paramProjectionCallback.onProjectionReady(localProjectionHolder);
    }
    else
    {
      synchronized (pendingCallbacks)
      {
        if (paramProjectionCallback != null) {
          pendingCallbacks.add(paramProjectionCallback);
        }
      }
      awaitingResult = true;
      registerResultReceiver(paramContext);
      Intent localIntent = new Intent(paramContext, DuRecordPermissionPromptActivity.class);
      // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is needed when the Context is not an activity.
      localIntent.setFlags(268435456);
      localIntent.putExtra("need_show_pre_dialog", AppSettings.isFrmpEnabled());
      // The pre-dialog appears only on the first request; the setting is cleared before launch.
      AppSettings.disableFrmp();
      try
      {
        // 134217728 is FLAG_UPDATE_CURRENT, so these extras replace those of an earlier pending
        // intent with request code 23.
        PendingIntent.getActivity(paramContext, 23, localIntent, 134217728).send();
      }
      catch (PendingIntent.CanceledException localCanceledException)
      {
        localCanceledException.printStackTrace();
      }
    }
  }
  
  public static void releaseProjection()
  {
    if (holder.projection != null)
    {
      holder.projection.stop();
      holder.projection = null;
    }
  }
  
  public static boolean hasProjection()
  {
    return holder.projection != null;
  }
  
  public static ProjectionHolder fetchProjection(Context paramContext)
  {
    // Exceptions are swallowed. If one is thrown before the assignment, the previous projection
    // stays in the holder.
    try
    {
      MediaProjectionManager localMediaProjectionManager = (MediaProjectionManager)paramContext.getSystemService("media_projection");
      MediaProjection localMediaProjection = resultCode == -1 ? localMediaProjectionManager.getMediaProjection(resultCode, resultData) : null;
      holder.projection = localMediaProjection;
    }
    catch (Exception localException) {}
    return holder;
  }
  
  private static synchronized void registerResultReceiver(Context paramContext)
  {
    // Registered once per process and never unregistered here.
    if (!registered)
    {
      registered = true;
      IntentFilter localIntentFilter = new IntentFilter();
      localIntentFilter.addAction("com.duapps.screen.recorder.LANGUAGE_CHANGED");
      localIntentFilter.addAction("com.duapps.screen.recorder.SCREEN_RECORD_PERMISSION");
      LocalBroadcastManager.getInstance(paramContext).registerReceiver(resultReceiver, localIntentFilter);
    }
  }
  
  static void handleResultBroadcast(Context paramContext, Intent paramIntent)
  {
    Bundle localBundle = paramIntent.getExtras();
    if (localBundle != null)
    {
      int i = localBundle.getInt("result_code");
      Intent localIntent = (Intent)localBundle.getParcelable("data");
      if ((i == -1) && (localIntent != null))
      {
        synchronized (holder)
        {
          resultCode = i;
          resultData = localIntent;
        }
        fetchProjection(paramContext);
      }
      else
      {
        Logger.warn("DuRecordPermissionManager", "resultCode is not ok or resultData is null");
      }
    }
    else
    {
      Logger.warn("DuRecordPermissionManager", "bundle is null");
    }
    // Callbacks run on both success and failure, so they must handle a null projection.
    synchronized (pendingCallbacks)
    {
      for (ProjectionCallback localProjectionCallback : pendingCallbacks) {
        localProjectionCallback.onProjectionReady(holder);
      }
      pendingCallbacks.clear();
    }
  }
  
  public static class ProjectionHolder
  {
    public MediaProjection projection;
  }
  
  public static abstract interface ProjectionCallback
  {
    public abstract void onProjectionReady(PermissionManager.ProjectionHolder paramProjectionHolder);
  }
}
