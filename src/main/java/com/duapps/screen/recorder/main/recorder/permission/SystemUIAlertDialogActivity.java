/*
 * Hosts a single warning dialog whose message is the durec_systemui_crashed_when_start_recording
 * string, with the app name filled in. The confirm button only dismisses the dialog. Any
 * dismissal, including an outside touch, finishes the activity through
 * SystemUIDialogDismissListener. SystemUISettingsRunnable starts this activity.
 */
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

public class SystemUIAlertDialogActivity
  extends Activity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    showAlert(this);
  }
  
  private void showAlert(Context context)
  {
    DuDialog dialog = new DuDialog(context);
    // No title, because the message sits in the custom view, whose own title view is hidden.
    dialog.setTitleText(null);
    View view = LayoutInflater.from(context).inflate(R.layout.durec_emoji_dialog_layout, null);
    ((ImageView)view.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.durec_emoji_dialog_warn);
    view.findViewById(R.id.emoji_title).setVisibility(View.GONE);
    ((TextView)view.findViewById(R.id.emoji_message)).setText(getString(R.string.durec_systemui_crashed_when_start_recording, new Object[] { getString(com.baidu.crabsdk.R.string.app_name) }));
    dialog.setCustomView(view);
    dialog.setPositiveButton(R.string.dugif_confirm, new SystemUIDialogClickListener(this));
    dialog.setCanceledOnTouchOutside(true);
    dialog.setOnDismissListener(new SystemUIDialogDismissListener(this));
    dialog.show();
  }
}
