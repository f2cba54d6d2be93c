/*
 * Shows download progress as a status bar notification for one download. Each result received as a
 * listener looks up its notify item and refreshes a single reused Notification holding a progress
 * layout. It then posts that notification under this instance's random id. A status of 200 or more
 * ends the download: the notification is cancelled, the listener unregisters itself, and any final
 * status other than 200 posts a failure toast.
 */
package com.daldato.notify.ui.action;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.daldato.common.util.AppConfig;
import com.daldato.common.util.Logger;
import com.briromex.base.concurrent.DelayedTaskHelper;
import com.daldato.common.notify.DownloadResult;
import com.daldato.common.notify.NotifyRegistry;
import com.daldato.common.notify.NotifyRegistry.DownloadListener;
import com.daldato.common.notify.model.NotifyItem;
import com.daldato.notify.ui.NotifyResources.DrawableRes;
import com.daldato.notify.ui.NotifyResources.IdRes;
import com.daldato.notify.ui.NotifyResources.LayoutRes;
import com.daldato.notify.ui.NotifyResources.StringRes;

import java.io.File;
import java.util.Random;

/**
 * Update download progress use Notification UI.
 */
public class DownloadNotifier implements DownloadListener {
    /**
     * Holds the id given to the constructor; AbstractNotifyHandler passes the rule's download id
     * here. equals compares only this field.
     */
    public String itemId;

    private Context context;
    private NotificationManager notificationManager;
    /**
     * Each instance picks an id once, in the range 10000 to 19999, so all of its updates replace
     * the same status bar entry.
     */
    private final int notifyId = new Random().nextInt(10000) + 10000; // Notification 编号
    private Notification notification;

    public DownloadNotifier(Context context, String itemId) {
        // Only the application context is kept, since this listener lives for the whole download.
        this.context = context.getApplicationContext();
        this.notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        this.itemId = itemId;
    }

    @Override
    public void onDownloadResult(DownloadResult result) {
        if (result == null) {
            if (AppConfig.debugLogging) {
                Logger.debug("Download Result is empty");
            }
            return;
        }

        // The item is looked up by the result's id, not by this notifier's itemId.
        NotifyItem item = NotifyRegistry.getItem(result.id);
        if (item == null) {
            if (AppConfig.debugLogging) {
                Logger.debug("Cannot find notify item " + result.id);
            }
            return;
        }

        if (AppConfig.debugLogging) {
            Logger.debug("notify id: " + result.id + ", status: " + result.status
                    + ", total bytes: " + result.totalBytes + ", current bytes: " + result.currentBytes
                    + ", cache file: " + result.cacheFile + ", complete file: " + result.completeFile);
        }

        updateNotification(result, item);
        // The final state is posted too, just before it is cancelled below.
        notificationManager.notify(notifyId, notification);

        // Statuses below 200 mean the download is still running, queued, paused or waiting
        if (result.status >= 200) {
            if (AppConfig.debugLogging) {
                Logger.debug("download complete, status: " + result.status
                        + ", unregist download listener");
            }

            notificationManager.cancel(notifyId);

            // Unregisters by the result's downloadId. The registry can match this instance through
            // the itemId-based equals.
            NotifyRegistry.unregisterListener(result.downloadId, this);

            // 用toast提示下载失败
            if (result.status != 200) {
                DelayedTaskHelper.post(new DownloadFailedToast(this));
            }
        }
    }

    private Notification updateNotification(DownloadResult result, NotifyItem item) {
        // The notification and its RemoteViews are built on the first result and reused for every
        // later update.
        if (notification == null) {
            notification = new Notification();
            notification.icon = DrawableRes.notify_notifycationbar_download_icon;
            notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);

            RemoteViews contentView = new RemoteViews(context.getPackageName(),
                    LayoutRes.notify_notifycationbar_download_progress_layout);
            notification.contentView = contentView;
        }

        // Flags are only ORed in, never cleared, so a final update carries both FLAG_ONGOING_EVENT
        // and FLAG_AUTO_CANCEL.
        if (result.status < 200) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        } else {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }

        notification.contentView.setTextViewText(IdRes.notify_notifycationbar_download_progress_title,
                buildTitle(result, item));

        int progress = 0;
        try {
            // Computes a whole-number percent: 512 of 2048 bytes gives 51200 / 2048 = 25. If the
            // division throws, progress stays 0.
            progress = (int) ((result.currentBytes * 100L) / result.totalBytes);
        } catch (Exception e) {
            // ignore
        }

        notification.contentView.setProgressBar(IdRes.notify_notifycationbar_download_progressbar, 100, progress, false);
        // 更改文案
        if (result.status < 200) {
            String progressText = progress + "%";
            notification.contentView.setTextViewText(IdRes.notify_notifycationbar_download_progress_tips, progressText);
        } else {
            // Status 200, or progress 100 under any final status, shows the complete text; any
            // other final state shows the failed text.
            if (result.status == 200 || progress == 100) {
                notification.contentView.setTextViewText(IdRes.notify_notifycationbar_download_progress_tips, context.getString(StringRes.download_complete));
            } else {
                notification.contentView.setTextViewText(IdRes.notify_notifycationbar_download_progress_tips, context.getString(StringRes.download_failed));
            }
        }
        return notification;
    }

    private String buildTitle(DownloadResult result, NotifyItem item) {
        // Falls back to the cache file name, then to the complete file name. The result is null or
        // empty if all three are.
        String title = item.rule.getTitle();

        if (TextUtils.isEmpty(title)) {
            title = extractFileName(result.cacheFile);
            if (TextUtils.isEmpty(title)) {
                title = extractFileName(result.completeFile);
            }
        }
        return title;
    }

    private String extractFileName(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            // Keeps the text after the last separator, so "/a/b/app.apk" becomes "app.apk". A path
            // without a separator gives lastIndexOf -1 + 1 = 0 and stays whole.
            filePath = filePath.substring(filePath.lastIndexOf(File.separator)
                    + File.separator.length());
        }
        return filePath;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof DownloadNotifier) && itemId.equals(((DownloadNotifier) obj).itemId);
    }
}
