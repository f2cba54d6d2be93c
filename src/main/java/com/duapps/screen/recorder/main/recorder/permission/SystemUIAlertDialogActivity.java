package com.duapps.screen.recorder.main.recorder.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.screen.recorder.ui.DuDialog;
import com.duappsi.gif.emoji.gifmaster.R;

/**
 * Shows a warning after SystemUI is judged to have crashed on a capture request. It has no content
 * besides the dialog.
 */
public class SystemUIAlertDialogActivity
  extends Activity
{
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    showAlert(this);
  }
  
  private void showAlert(Context paramContext)
  {
    DuDialog localDuDialog = new DuDialog(paramContext);
    localDuDialog.setTitleText(null);
    View localView = LayoutInflater.from(paramContext).inflate(R.layout.durec_emoji_dialog_layout, null);
    ((ImageView)localView.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.durec_emoji_dialog_warn);
    localView.findViewById(R.id.emoji_title).setVisibility(8);
    ((TextView)localView.findViewById(R.id.emoji_message)).setText(getString(R.string.durec_systemui_crashed_when_start_recording, new Object[] { getString(com.baidu.crabsdk.R.string.app_name) }));
    localDuDialog.setCustomView(localView);
    localDuDialog.setPositiveButton(R.string.dugif_confirm, new SystemUIDialogClickListener(this));
    localDuDialog.setCanceledOnTouchOutside(true);
    // Every way of closing the dialog, including the button and an outside touch, ends this
    // activity.
    localDuDialog.setOnDismissListener(new SystemUIDialogDismissListener(this));
    localDuDialog.show();
  }
}
