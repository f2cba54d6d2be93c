/*
 * Turns registered notify items into user-facing output and routes clicks on their actions. handle
 * checks that the item's type matches this handler, then dispatchItem branches on the item's
 * action type. "dialog" opens NotifyDialogActivity directly. "none" goes back through the
 * registry's handler for the item type. "notf" and "notfdialog" post a status bar notification
 * whose tap sends a broadcast or opens the dialog. handleAction resolves an action id through the
 * item's rule and hands a DownloadNotifier to NotifyRegistry.dispatch for download actions. Every
 * posted notification shares NotifyConstants.NOTIFICATION_ID, so each new one replaces the last.
 */
package com.daldato.notify.ui.action;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.daldato.common.notify.NotifyConstants;
import com.daldato.common.notify.NotifyRegistry;
import com.daldato.common.notify.NotifyRegistry.NotifyHandler;
import com.daldato.common.notify.model.NotifyAction;
import com.daldato.common.notify.model.NotifyItem;
import com.daldato.common.notify.model.NotifyRule;
import com.daldato.common.notify.records.NotifyRecords;
import com.daldato.common.notify.stats.NotifyStats;
import com.daldato.notify.ui.NotifyResources.DrawableRes;
import com.daldato.notify.ui.NotifyResources.IdRes;
import com.daldato.notify.ui.NotifyResources.LayoutRes;
import com.daldato.notify.ui.view.NotifyDialogActivity;

import java.util.Iterator;

/**
 * Notification handler which supports notification, dialog etc.
 * 若notify允许多条通知同时推送，需修改showNotification调用，目前使用NotifyConstants.NOTIFICATION_ID作为间隔
 */
abstract class AbstractNotifyHandler implements NotifyHandler {

    /**
     * Each subclass returns the type string that handle compares against item.type.
     */
    @Override
    public abstract String getType();

    @Override
    public boolean handle(String itemId) {
        NotifyItem item = NotifyRegistry.getItem(itemId);
        // Returns false for an unknown id or for an item that belongs to another handler type, so
        // the registry can try handlers in turn.
        if (item == null || !item.type.equals(getType())) {
            return false;
        }
        return dispatchItem(item);
    }

    @Override
    public boolean handleAction(String itemId, String actionId) {
        // Unlike handle, no type check is made here, so any handler instance can process an action
        // for any item.
        NotifyItem item = NotifyRegistry.getItem(itemId);
        if (item == null) {
            return false;
        }

        NotifyRule rule = item.rule;
        // The action id maps to a rule key, and the key maps to an action type; a null or empty
        // type stops here with false. dispatchItem's "none" branch calls this with a null
        // actionId, leaving the rule's lookup to decide the key.
        String key = rule.getActionKey(actionId);
        String type = rule.getActionType(key);
        if (TextUtils.isEmpty(type)) {
            return false;
        }

        boolean clicked = false;
        if ("download".equals(type)) {
            // For downloads the click is recorded under the type itself. The notifier is keyed by
            // rule.getDownloadId(), which becomes its itemId and the basis of its equals.
            NotifyStats.recordClick(itemId, type);
            // Download app
            DownloadNotifier notifier = new DownloadNotifier(NotifyRegistry.getContext(), rule.getDownloadId());
            clicked = NotifyRegistry.dispatch(itemId, type, key, notifier);
        } else {
            // Other action
            String target = rule.getClickTarget(key);
            // The click is only recorded when the rule supplies a non-empty target, but the
            // dispatch below runs either way.
            if (!TextUtils.isEmpty(target)) {
                NotifyStats.recordClick(itemId, target);
            }

            clicked = NotifyRegistry.dispatch(itemId, type, key, null);
        }
        return clicked;
    }

    /**
     * Static, so the counter is shared by every handler subclass instance in the process.
     */
    private static int notifyIdCounter = 1;

    // Cycles through 1..99 for use as a PendingIntent request code
    private int nextNotifyId() {
        // The first call returns 2 and later calls count up to 99. On the next call the counter
        // reaches 100 and is reset, so 1 is returned, and the cycle repeats.
        notifyIdCounter++;
        if (notifyIdCounter == 100) {
            notifyIdCounter = 1;
        }
        return notifyIdCounter;
    }

    private boolean dispatchItem(NotifyItem item) {
        NotifyAction action = item.action;
        String notifyId = item.id;

        String actionType = action.type;
        boolean dispatched = false;

        // The dialog branch records no show statistic; any exception from startActivity is
        // reported as not dispatched.
        if (actionType.equals("dialog")) {
            Intent dialog = createDialogIntent(notifyId);
            try {
                NotifyRegistry.getContext().startActivity(dialog);
                dispatched = true;
            } catch (Exception e) {
                dispatched = false;
            }
        } else if (actionType.equals("none")) {
            // The show is recorded before the registered handler's action runs. If no handler is
            // registered for the type, nothing is recorded and the result is false.
            NotifyHandler notifyHandler = NotifyRegistry.getHandler(item.type);
            if (notifyHandler != null) {
                // mark showShown
                NotifyStats.recordShow(notifyId, actionType);
                dispatched = notifyHandler.handleAction(item.id, null);
            }
        } else {
            // Alert and display fields are read for every other action type, but only "notf" and
            // "notfdialog" post anything; any other type returns false.
            boolean sound = action.alert.sound;
            boolean vibrate = action.alert.vibrate;
            String title = action.display.title;
            String content = action.display.content;
            int id = action.display.id;
            String handlerType = item.type;
            if (actionType.equals("notf")) {
                Intent dowloadIntent = createFirstWorkIntent(notifyId);
                // Tapping fires the DO_FIRST_WORK broadcast. Content and delete intents share
                // item.id.hashCode() as request code but have different actions, so they stay
                // separate PendingIntents; FLAG_UPDATE_CURRENT refreshes extras when the same item
                // is shown again.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(NotifyRegistry.getContext(),
                        item.id.hashCode(), dowloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Intent deleteIntent = createDeleteIntent(notifyId);
                PendingIntent deletePendingIntent = PendingIntent.getBroadcast(NotifyRegistry.getContext(),
                        item.id.hashCode(), deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // The show is recorded even for the pandora types, which post nothing below and so
                // return false.
                NotifyStats.recordShow(notifyId, actionType);
                // mark showShown
                if (!"pandoraapk".equals(handlerType) && !"pandorajar".equals(handlerType)) {
                    dispatched = showNotification(item.id, title, content, id, sound, vibrate,
                            pendingIntent, deletePendingIntent, NotifyRegistry.getContext());
                }
            } else if (actionType.equals("notfdialog")) {
                Intent dialogIntent = createDialogIntent(notifyId);
                // A rotating request code from nextNotifyId keeps successive dialog PendingIntents
                // from overwriting each other's extras until the counter wraps after 99 calls.
                PendingIntent pendingIntent = PendingIntent.getActivity(NotifyRegistry.getContext(),
                        nextNotifyId(), dialogIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Intent deleteIntent = createDeleteIntent(notifyId);
                PendingIntent deletePendingIntent = PendingIntent.getBroadcast(NotifyRegistry.getContext(),
                        item.id.hashCode(), deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                //  mark showShown
                NotifyStats.recordShow(notifyId, actionType);
                if (!"pandoraapk".equals(handlerType) && !"pandorajar".equals(handlerType)) {
                    dispatched = showNotification(item.id, title, content, id, sound, vibrate, pendingIntent,
                            deletePendingIntent, NotifyRegistry.getContext());
                }
            }
        }

        return dispatched;
    }

    private Intent createDeleteIntent(String notifyId) {
        Intent deleteIntent;
        // An empty id yields a null intent.
        if (TextUtils.isEmpty(notifyId)) {
            deleteIntent = null;
        } else {
            deleteIntent = new Intent();
            deleteIntent.putExtra("extra_notify_id", notifyId);
            //给该action添加包名，防止收到错误广播
            deleteIntent.setAction("com.daldato.library.notify.ACTION_DELETE_NOTIFICATION");
            // Restricting the broadcast to the app's own package keeps it from reaching receivers
            // in other apps.
            deleteIntent.setPackage(NotifyRegistry.getContext().getPackageName());
        }
        return deleteIntent;
    }

    private Intent createDialogIntent(String notifyId) {
        Intent dialogIntent;
        if (TextUtils.isEmpty(notifyId)) {
            dialogIntent = null;
        } else {
            dialogIntent = new Intent();
            dialogIntent.putExtra("extra_notify_id", notifyId);
            // An explicit component targets the dialog activity. FLAG_ACTIVITY_NEW_TASK is
            // required by Android when starting an activity from a non-Activity context such as
            // the registry's.
            dialogIntent.setComponent(new ComponentName(NotifyRegistry.getContext(), NotifyDialogActivity.class));
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        return dialogIntent;
    }

    /**
     * The body matches createDeleteIntent except for the DO_FIRST_WORK action.
     */
    private Intent createFirstWorkIntent(String notifyId) {
        Intent firstWorkIntent;
        if (TextUtils.isEmpty(notifyId)) {
            firstWorkIntent = null;
        } else {
            firstWorkIntent = new Intent();
            firstWorkIntent.putExtra("extra_notify_id", notifyId);
            //给该action添加包名，防止收到错误广播
            firstWorkIntent.setAction("com.daldato.library.notify.DO_FIRST_WORK");
            firstWorkIntent.setPackage(NotifyRegistry.getContext().getPackageName());
        }
        return firstWorkIntent;
    }

    private static boolean showNotification(String notifyId, String title, String content, int id, boolean sound,
                                            boolean vibrate, PendingIntent pendingIntent, PendingIntent deletePendingIntent,
                                            Context context) {
        // Nothing is posted when title or content is empty, when context is null, or when there is
        // no click intent; a null delete intent is allowed.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || context == null || pendingIntent == null) {
            return false;
        }

        // Pending records are pruned before each new notification is posted.
        removeFinishedItems();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();

        notification.icon = DrawableRes.notify_notifycationbar_tips_icon;

        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // With neither flag set, defaults stays 0 and the notification is posted silently.
        if (sound && vibrate) {
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        } else if (sound) {
            notification.defaults = Notification.DEFAULT_SOUND;
        } else if (vibrate) {
            notification.defaults = Notification.DEFAULT_VIBRATE;
        }

        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                LayoutRes.notify_notifycationbar_tips_layout);
        contentView.setTextViewText(IdRes.notify_notifycationbar_tips_title, title);
        contentView.setTextViewText(IdRes.notify_notifycationbar_tips_content, content);
        notification.contentView = contentView;

        notification.contentIntent = pendingIntent;
        notification.deleteIntent = deletePendingIntent;
        notificationManager.notify(NotifyConstants.NOTIFICATION_ID, notification);

        // The item is marked shown only after notify has been called.
        NotifyRecords.markShown(notifyId);
        return true;
    }

    /**
     * Synchronized on the class, so concurrent callers prune one at a time. Removal goes through
     * the iterator so the loop can drop entries while iterating.
     */
    private synchronized static void removeFinishedItems() {
        // Remove pending notify items that are finished
        Iterator<String> it = NotifyRecords.getPendingIds().iterator();
        while (it.hasNext()) {
            String notifyId = it.next();
            NotifyItem item = NotifyRegistry.getItem(notifyId);
            if (item.isFinished()) {
                it.remove();
            }
        }
    }

}
