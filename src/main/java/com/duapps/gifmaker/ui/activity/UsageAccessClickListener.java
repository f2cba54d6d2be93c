/*
 * Click handler that reports the tap, opens the system notification listener settings, and queues
 * UsageAccessRunnable through DelayedTaskHelper to run after 500 ms.
 */
package com.duapps.gifmaker.ui.activity;

import android.view.View;

import com.briromex.base.DuNotificationListenerService;
import com.briromex.base.concurrent.DelayedTaskHelper;
import com.duapps.gifmaker.util.GifReport;

class UsageAccessClickListener implements View.OnClickListener {

    final SettingActivity activity;
    UsageAccessClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GifReport.notiAccessClick();
        DuNotificationListenerService.NotificationAccess.openListenerSettings(activity);
        // The 500 ms delay shows the guidance window after the settings screen has been launched,
        // not at the same moment.
        DelayedTaskHelper.executeDelayed(new UsageAccessRunnable(this), 500);
    }
}
