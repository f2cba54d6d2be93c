/*
 * Handles a repeating alarm broadcast by sending a batch of usage and status reports at most once
 * per twelve hours, then preloading network GIFs when the accessibility service is on. The last
 * report time stored in AppSettings gates each run, so an alarm that arrives early is logged and
 * dropped.
 */
package com.duapps.gifmaker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.autoemoji.cache.StatsReporter;
import com.duapps.gifmaker.autoemoji.network.NetworkEmojiProvider;
import com.duapps.gifmaker.util.AccessibilityUtils;
import com.duapps.gifmaker.util.GifReport;
import com.briromex.base.AppSettings;
import com.briromex.base.DuNotificationListenerService;
import com.briromex.base.log.Logger;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if ("com.duapps.gif.emoji.gifmaster.action.TWELVE_HOURS_ALARM".equals(intent.getAction())) {
            Logger.debug("AlarmReceiver", "daily report trigger");
            long lastTime = AppSettings.getLastReportTime();
            long timeDiff = System.currentTimeMillis() - lastTime;
            // 12 * 60 * 60 * 1000 = 43,200,000 ms, which fits in an int; a clock set backwards
            // gives a negative difference and skips the reports.
            if (timeDiff > 12 * 60 * 60 * 1000) {
                GifReport.reportDaily();
                GifReport.reportSign();
                GifReport.hideWindowStatus();
                GifReport.exitWindowStatus();

                //通知使用权开启状态上报
                boolean enabled = DuNotificationListenerService.NotificationAccess.isListenerSettingsAvailable(context)
                        && DuNotificationListenerService.NotificationAccess.isListenerEnabled(context);
                // Notification access counts as on only when the listener settings are available
                // and the listener is enabled.
                GifReport.notiAccessState(enabled);

                //上报是否开启辅助功能
                StatsReporter.reportUsageAccess(AccessibilityUtils.isAccessibilityServiceEnabled(GIFMakerApp.getInstance()));

                StatsReporter.reportSelectedApps();

                // reportClose is sent only when notification access is on and at least one
                // keyboard package is enabled.
                if (enabled && AppSettings.getKeyboardEnabledPackages().size() > 0) {
                    StatsReporter.reportClose();
                }

                // Saved only after every report call returns, so an exception in one of them
                // leaves the gate open for the next alarm.
                AppSettings.setLastReportTime(System.currentTimeMillis());
                Logger.debug("AlarmReceiver", "daily report done");

                // 预加载网络Gif
                if (AccessibilityUtils.isAccessibilityServiceEnabled(GIFMakerApp.getInstance())) {
                    NetworkEmojiProvider.getInstance().preload();
                }
            } else {
                // The difference is converted to seconds for formatElapsedTime.
                Logger.debug("AlarmReceiver",
                        "daily report refused because timeDiff is " + DateUtils.formatElapsedTime(timeDiff / 1000) + ",less than half day");
            }
        }
    }
}
