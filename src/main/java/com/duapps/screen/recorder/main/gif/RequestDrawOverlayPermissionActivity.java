/*
 * Asks the user for the draw-over-other-apps permission. On creation it shows a dialog whose text
 * depends on whether the device runs MIUI. Closing that dialog opens the system settings screen
 * with request code 12. When that screen returns, the activity checks the permission, starts the
 * GIF float manager if the permission was granted, and then finishes.
 */
package com.duapps.screen.recorder.main.gif;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.duapps.gifmaker.ui.activity.BaseActivity;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.util.DeviceUtils;
import com.duappsi.gif.emoji.gifmaster.R;

public class RequestDrawOverlayPermissionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPermissionDialog(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public String getActivityAlias2() {
        return "requestDrawOverlayPermissionActivity";
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 12, the code the dismiss listener uses, triggers the check; the activity
        // finishes after any result.
        if (requestCode == 12) {
            boolean granted = false;
            // A reflection failure counts as not granted, so the float manager is not started.
            try {
                granted = DeviceUtils.canDrawOverlays(getApplicationContext());
            } catch (ReflectiveOperationException ignored) {
            }
            if (granted) {
                GifReport.reportDeviceInfo("get_draw_overlay_permission");
                GifFloatManager.start(this);
            }
        }
        finish();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RequestDrawOverlayPermissionActivity.class);
        // NEW_TASK lets callers that are not activities, such as an application context, start
        // this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showPermissionDialog(Context context) {
        final Dialog dialog = new Dialog(this, R.style.DurecTheme_CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dugif_draw_overlay_dialog, null);
        TextView msg = (TextView) view.findViewById(R.id.msg);
        // Both messages insert the app name string; on MIUI a different wording is used.
        if (DeviceUtils.isMiui()) {
            msg.setText(getString(R.string.dugif_gifrecorder_floating_window_request_permission, getString(com.baidu.crabsdk.R.string.app_name)));
        } else {
            msg.setText(getString(R.string.durec_request_draw_overlay_permission_new_tip,
                    getString(com.baidu.crabsdk.R.string.app_name)));
        }
        view.findViewById(R.id.btn_ok).setOnClickListener(new OverlayPermissionClickListener(this, dialog));
        dialog.setContentView(view);
        // Touching outside also dismisses the dialog, which still leads to the settings screen
        // through the dismiss listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DrawOverlayDismissListener(this));
        dialog.show();
    }
}
