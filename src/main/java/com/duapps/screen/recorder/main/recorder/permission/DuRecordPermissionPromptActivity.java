/*
 * Obtains the system screen-capture permission and reports the outcome by local broadcast. When
 * the launching intent asks for a pre-dialog, a prompt dialog first animates a hand onto a
 * checkbox and then onto a start-now label, and dismissing that dialog starts the system capture
 * request; otherwise the request starts at once. The system's answer arrives in onActivityResult
 * and is stored in resultCode and resultData. finish, onDestroy and the dialog watcher all route
 * to finishWithResult, whose resultHandled flag lets only the first call report. Screen on/off
 * broadcasts update screenOn, which decides whether a refusal is reported.
 */
package com.duapps.screen.recorder.main.recorder.permission;

import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duapps.gifmaker.ui.activity.BaseActivity;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.ui.DuDialog;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duapps.screen.recorder.util.DeviceUtils;
import com.duapps.screen.recorder.util.SystemDialogWatcher;
import com.briromex.base.log.Logger;
import com.duappsi.gif.emoji.gifmaster.R;

public class DuRecordPermissionPromptActivity
  extends BaseActivity
{
  /**
   * Stays 0 (RESULT_CANCELED) until onActivityResult stores the system's answer, so finishing
   * before that reports a refusal.
   */
  private int resultCode = 0;
  private Intent resultData = null;
  /**
   * Package-private so the layout, animation and dismiss listener classes can read and change
   * these views, animators and the dialog directly.
   */
  ImageView checkbox;
  AnimatorSet firstAnimator;
  ImageView hand;
  Dialog promptDialog;
  /**
   * Registered with SystemDialogWatcher under the "permission" key in initData; when the watcher
   * fires it, finishWithResult runs.
   */
  private SystemDialogWatcher.Dismissable permissionListener = new PromptPermissionCallback(this);
  /**
   * Cleared by ScreenStateReceiver on SCREEN_OFF; while false, finishWithResult sends no refusal
   * broadcast and shows no toast.
   */
  boolean screenOn = true;
  private boolean needShowPreDialog;
  private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
  AnimatorSet secondAnimator;
  TextView startNowText;
  /**
   * Set by the first finishWithResult call, so the result is reported once even though finish,
   * onDestroy and the watcher callback each call it.
   */
  private boolean resultHandled = false;
  
  // lets the listener classes reach the private location helper
  static void readLocationOnScreen(DuRecordPermissionPromptActivity activity, View view, int[] location)
  {
    activity.readScreenLocation(view, location);
  }
  
  @Override
  protected void onAfterCreate()
  {
    super.onAfterCreate();
    // Set by PermissionManager.requestPermission; when the extra is missing, the system request
    // starts without the prompt dialog.
    this.needShowPreDialog = getIntent().getBooleanExtra("need_show_pre_dialog", false);
  }
  
  @Override
  protected void initViews()
  {
    // With the pre-dialog, the capture request waits until the prompt dialog is dismissed and
    // PromptDismissListener starts it.
    if (this.needShowPreDialog) {
      validateActivityAlias();
    } else {
      requestScreenCapture();
    }
  }
  
  @Override
  protected void initData()
  {
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.SCREEN_OFF");
    filter.addAction("android.intent.action.SCREEN_ON");
    filter.setPriority(1000);
    registerReceiver(this.screenReceiver, filter);
    // onDestroy removes both registrations; onActivityResult removes the watcher earlier, once the
    // system has answered.
    SystemDialogWatcher.register(this, "permission", this.permissionListener);
  }
  
  @Override
  protected void onDestroy()
  {
    Logger.error("DuRecordPermissionPromptActivity", "onDestroy");
    // Compares against the start time set when the prompt dialog was dismissed, to spot an
    // activity ending soon after the request without a projection.
    SystemUICrashChecker.checkCrashAfterStart(this);
    // Reports only if nothing has been reported yet, because resultHandled guards it.
    finishWithResult();
    unregisterReceiver(this.screenReceiver);
    SystemDialogWatcher.unregister(this, "permission");
    super.onDestroy();
  }
  
  private void validateActivityAlias()
  {
    View view = createDialogView();
    this.promptDialog = new Dialog(this, R.style.DurecTheme_CustomDialog);
    int width = getResources().getDimensionPixelOffset(R.dimen.dugif_rec_result_dialog_width);
    Point screenSize = DeviceUtils.getScreenSize(this);
    // A screen wider than tall, for example 1920x1080, uses the landscape width; the height is
    // WRAP_CONTENT (-2).
    if (screenSize.x > screenSize.y) {
      width = getResources().getDimensionPixelOffset(R.dimen.dugif_rec_result_dialog_width_horizon);
    }
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, -2);
    this.promptDialog.addContentView(view, layoutParams);
    // An outside touch dismisses the dialog, which starts the same capture request as the OK
    // button.
    this.promptDialog.setCanceledOnTouchOutside(true);
    this.promptDialog.setOnDismissListener(new PromptDismissListener(this));
    this.promptDialog.show();
    GifReport.authorizationShow();
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Dismissing runs PromptDismissListener, so a configuration change starts the capture request
    // instead of keeping the dialog open.
    if (this.promptDialog != null) {
      this.promptDialog.dismiss();
    }
  }
  
  private View createDialogView()
  {
    View view = View.inflate(this, R.layout.durec_permission_dialog_layout, null);
    ((TextView)view.findViewById(R.id.durec_permission_prompt_msg)).setText(Html.fromHtml(getString(R.string.durec_permission_prompt_msg, new Object[] { getString(com.baidu.crabsdk.R.string.app_name) })));
    this.checkbox = ((ImageView)view.findViewById(R.id.durec_permission_prompt_checkbox));
    this.startNowText = ((TextView)view.findViewById(R.id.durec_permission_prompt_start_now));
    this.hand = ((ImageView)view.findViewById(R.id.durec_permission_prompt_hand));
    ((TextView)view.findViewById(R.id.btn_ok)).setOnClickListener(new PromptStartClickListener(this));
    // The hand animation needs measured on-screen positions, so it starts from the first global
    // layout pass.
    view.getViewTreeObserver().addOnGlobalLayoutListener(new PromptLayoutListener(this, view));
    return view;
  }
  
  private void readScreenLocation(View view, int[] location)
  {
    view.getLocationOnScreen(location);
  }
  
  final void startFirstAnimation(View view, float startX, float startY, float endX, float endY)
  {
    // A Handler on the calling thread delays the first move by 100 ms; the runnable takes its
    // coordinates as startX, endX, startY, endY.
    new Handler().postDelayed(new FirstAnimationRunnable(this, view, startX, endX, startY, endY), 100L);
  }
  
  final void startSecondAnimation(View view, float startX, float startY, float endX, float endY)
  {
    new Handler().postDelayed(new SecondAnimationRunnable(this, view, startX, endX, startY, endY), 200L);
  }
  
  /**
   * Listeners are removed first so ending the first set does not chain into the second move or
   * change the checkbox and label; end() sets final values before cancel().
   */
  final void cancelAnimations()
  {
    if (this.firstAnimator != null)
    {
      this.firstAnimator.removeAllListeners();
      this.firstAnimator.end();
      this.firstAnimator.cancel();
    }
    if (this.secondAnimator != null)
    {
      this.secondAnimator.removeAllListeners();
      this.secondAnimator.end();
      this.secondAnimator.cancel();
    }
  }
  
  /**
   * Empty, so the Back key cannot close this activity; it ends through the dialogs, the system
   * result or the watcher.
   */
  @Override
  public void onBackPressed() {}
  
  @TargetApi(21)
  final void requestScreenCapture()
  {
    // Request code 1 is what onActivityResult matches.
    MediaProjectionManager projectionManager = (MediaProjectionManager)getSystemService("media_projection");
    String hwInfo = "";
    try
    {
      startActivityForResult(projectionManager.createScreenCaptureIntent(), 1);
    }
    catch (ActivityNotFoundException e)
    {
      try
      {
        hwInfo = Build.DISPLAY + "_";
      }
      catch (Exception ex)
      {
        Logger.errorWithCause("DuRecordPermissionPromptActivity", "Failed to get the hw info.", ex);
      }
      String deviceDescription = hwInfo + com.daldato.base.device.DeviceInfo.getDeviceInfo(this) + "_" + com.daldato.base.device.DeviceInfo.getVersionInfo(this);
      showUnableDialog();
    }
  }
  
  @Override
  public void finish()
  {
    super.finish();
    Logger.error("DuRecordPermissionPromptActivity", "finish");
    // finishWithResult may call finish() again; because resultHandled is already true by then, the
    // nested call returns without recursing further.
    finishWithResult();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int returnedCode, Intent data)
  {
    Logger.error("DuRecordPermissionPromptActivity", "onActivityResult");
    // The system has answered, so the watcher must no longer trigger finishWithResult before the
    // result is stored.
    SystemDialogWatcher.unregister(this, "permission");
    if (requestCode == 1)
    {
      this.resultCode = returnedCode;
      this.resultData = data;
      // Success needs both RESULT_OK (-1) and non-null data; anything else is reported as a
      // failure.
      if ((this.resultCode == RESULT_OK) && (this.resultData != null)) {
        GifReport.authorizationResult("result_success");
      } else {
        GifReport.authorizationResult("result_failed");
      }
    }
    // Also reached for other request codes, finishing with whatever result is already stored.
    finish();
  }
  
  /**
   * Goes through LocalBroadcastManager, so only receivers in this process, such as
   * PermissionManager's ResultReceiver, get it; data is null for a refusal.
   */
  private void sendResultBroadcast(int code, Intent data)
  {
    Intent intent = new Intent();
    intent.setAction("com.duapps.screen.recorder.SCREEN_RECORD_PERMISSION");
    intent.putExtra("data", data);
    intent.putExtra("result_code", code);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }
  
  private void showUnableDialog()
  {
    View view = LayoutInflater.from(this).inflate(R.layout.durec_emoji_dialog_layout, null);
    ((ImageView)view.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.durec_system_lacked_dialog_warn);
    view.findViewById(R.id.emoji_title).setVisibility(View.GONE);
    ((TextView)view.findViewById(R.id.emoji_message)).setText(R.string.durec_unable_to_obtain_permission_prompt);
    new DuDialog.Builder(this).setCancelable(true).setCustomView(view).setOnDismissListener(new UnableDialogDismissListener(this)).setPositiveButton(R.string.dugif_common_ok, new UnableDialogClickListener(this)).show();
  }
  
  /**
   * Reports at most once: a grant is broadcast as RESULT_OK with its data. Otherwise, while the
   * screen is on, a toast and a RESULT_CANCELED broadcast follow. With the screen off nothing is
   * sent, and resultHandled still stays true, so later calls do nothing.
   */
  final void finishWithResult()
  {
    if (this.resultHandled) {
      return;
    }
    this.resultHandled = true;
    if ((this.resultCode == RESULT_OK) && (this.resultData != null))
    {
      sendResultBroadcast(RESULT_OK, this.resultData);
      finish();
      return;
    }
    if (this.screenOn)
    {
      ToastUtil.showLongToast(this, R.string.durec_no_permission_tip);
      sendResultBroadcast(RESULT_CANCELED, null);
      finish();
    }
  }
  
  @Override
  public String getActivityAlias2()
  {
    return "录屏权限申请界面";
  }
}
