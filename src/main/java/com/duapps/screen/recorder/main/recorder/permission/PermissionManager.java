/*
 * Holds one process-wide MediaProjection and obtains it on demand. requestPermission answers at
 * once when a projection exists. Otherwise it queues the callback, registers ResultReceiver for
 * the local result broadcast and launches DuRecordPermissionPromptActivity. When that broadcast
 * arrives, handleResultBroadcast stores a successful result, rebuilds the projection and hands the
 * shared ProjectionHolder to every queued callback, even after a refusal, so callbacks must check
 * projection for null.
 */
package com.duapps.screen.recorder.main.recorder.permission;

import android.annotation.TargetApi;
import android.app.Activity;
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

@TargetApi(21)
public class PermissionManager
{
  /**
   * Makes resultReceiver register only once; nothing in this class resets it.
   */
  private static boolean registered = false;
  private static BroadcastReceiver resultReceiver = new ResultReceiver();
  private static final ProjectionHolder holder = new ProjectionHolder();
  /**
   * Callbacks waiting for the next result broadcast; guarded by its own lock and emptied after
   * each delivery.
   */
  private static final List<ProjectionCallback> pendingCallbacks = new ArrayList<ProjectionCallback>();
  /**
   * Set true at launch and cleared by ResultReceiver after handling; written without a lock.
   */
  static boolean awaitingResult = false;
  /**
   * Written only for RESULT_OK with non-null data, so a later refusal leaves an earlier grant in
   * place.
   */
  private static int resultCode = 0;
  private static Intent resultData = null;
  
  public static void requestPermission(Context context, ProjectionCallback callback)
  {
    if (context == null) {
      throw new IllegalArgumentException("the Context is null");
    }
    // Runs before the check, so stored result data from an earlier grant is turned into a
    // projection first.
    ProjectionHolder projectionHolder = fetchProjection(context);
    // A null callback still launches the prompt; nothing is queued for it.
    if ((callback != null) && (hasProjection()))
    {
      callback.onProjectionReady(projectionHolder);
    }
    else
    {
      synchronized (pendingCallbacks)
      {
        if (callback != null) {
          pendingCallbacks.add(callback);
        }
      }
      awaitingResult = true;
      registerResultReceiver(context);
      Intent intent = new Intent(context, DuRecordPermissionPromptActivity.class);
      // FLAG_ACTIVITY_NEW_TASK is needed when the Context is not an activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // The setting is read and then disabled before launch, so only requests made while it is
      // enabled get the pre-dialog.
      intent.putExtra("need_show_pre_dialog", AppSettings.isFrmpEnabled());
      AppSettings.disableFrmp();
      try
      {
        // FLAG_UPDATE_CURRENT lets these extras replace those of an earlier pending intent with
        // request code 23.
        PendingIntent.getActivity(context, 23, intent, PendingIntent.FLAG_UPDATE_CURRENT).send();
      }
      catch (PendingIntent.CanceledException e)
      {
        // A cancelled pending intent is only printed; queued callbacks stay queued until some
        // later result broadcast.
        e.printStackTrace();
      }
    }
  }
  
  public static void releaseProjection()
  {
    if (holder.projection != null)
    {
      // Also clears the holder, so hasProjection returns false afterwards.
      holder.projection.stop();
      holder.projection = null;
    }
  }
  
  public static boolean hasProjection()
  {
    return holder.projection != null;
  }
  
  public static ProjectionHolder fetchProjection(Context context)
  {
    try
    {
      MediaProjectionManager projectionManager = (MediaProjectionManager)context.getSystemService("media_projection");
      // Any code but RESULT_OK, including the initial 0, gives null. An exception is swallowed
      // before the assignment, leaving the previous projection in the holder.
      MediaProjection projection = resultCode == Activity.RESULT_OK ? projectionManager.getMediaProjection(resultCode, resultData) : null;
      holder.projection = projection;
    }
    catch (Exception e) {}
    return holder;
  }
  
  private static synchronized void registerResultReceiver(Context context)
  {
    if (!registered)
    {
      registered = true;
      IntentFilter filter = new IntentFilter();
      // The language-changed action passes this filter, but ResultReceiver only logs it.
      filter.addAction("com.duapps.screen.recorder.LANGUAGE_CHANGED");
      filter.addAction("com.duapps.screen.recorder.SCREEN_RECORD_PERMISSION");
      LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver, filter);
    }
  }
  
  static void handleResultBroadcast(Context context, Intent intent)
  {
    Bundle extras = intent.getExtras();
    if (extras != null)
    {
      int returnedCode = extras.getInt("result_code");
      Intent data = extras.getParcelable("data");
      if ((returnedCode == Activity.RESULT_OK) && (data != null))
      {
        // The code and data are written together under the holder lock.
        synchronized (holder)
        {
          resultCode = returnedCode;
          resultData = data;
        }
        fetchProjection(context);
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
    synchronized (pendingCallbacks)
    {
      // Every queued callback gets the same holder, whose projection is null when the request
      // failed.
      for (ProjectionCallback callback : pendingCallbacks) {
        callback.onProjectionReady(holder);
      }
      pendingCallbacks.clear();
    }
  }
  
  /**
   * One shared instance goes to all callbacks, so its projection reflects the latest fetch or
   * release.
   */
  public static class ProjectionHolder
  {
    public MediaProjection projection;
  }
  
  public static abstract interface ProjectionCallback
  {
    public abstract void onProjectionReady(PermissionManager.ProjectionHolder projectionHolder);
  }
}
