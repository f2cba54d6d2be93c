package com.briromex.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

/**
 * Both notification callbacks are empty. The system creates this service only after the user
 * grants notification access, so creation itself is the signal that access is on.
 */
public class DuNotificationListenerService extends NotificationListenerService {
    /**
     * Static so a caller can register before the system creates the service. Only one listener is
     * held; a later call replaces it.
     */
    private static ServiceListener listener;

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onReady fires only from onCreate. A listener set after the service already exists is not
        // called.
        if (listener != null) {
            listener.onReady();
        }
    }

    public static void setListener(ServiceListener serviceListener) {
        listener = serviceListener;
    }

    public interface ServiceListener {
        void onReady();
    }

    public static class NotificationAccess {

        /**
         * Matches on package name only, so any listener component of this app counts. The setting
         * is a colon-separated list of flattened component names. A missing or empty value gives
         * false.
         */
        public static boolean isListenerEnabled(Context context) {
            boolean z = false;
            String packageName = context.getPackageName();
            String string = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            if (!TextUtils.isEmpty(string)) {
                String[] split = string.split(":");
                for (int i = 0; i < split.length; i++) {
                    ComponentName unflattenFromString = ComponentName.unflattenFromString(split[i]);
                    // Entries that cannot be parsed come back null and are skipped.
                    if (unflattenFromString != null && TextUtils.equals(packageName, unflattenFromString.getPackageName())) {
                        return true;
                    }
                }
            }
            return z;
        }

        public static void openListenerSettings(Context context) {
            // If no activity handles this action, startActivity would throw, so the call is
            // skipped.
            if (!isListenerSettingsAvailable(context)) {
                return;
            }
            if (!isListenerEnabled(context)) {
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Keeps the settings screen out of recents and off the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(intent);
            }
        }

        public static boolean isListenerSettingsAvailable(Context context) {
            return context.getApplicationContext().getPackageManager().queryIntentActivities(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 65536).size() > 0;
        }
    }
}
