/*
 * Stand-in for the broadcast receiver of the vendor push-notification SDK core: a tap on a posted
 * notification (DO_FIRST_WORK) runs the item's main action through its handler; a swipe
 * (ACTION_DELETE_NOTIFICATION) finishes the item.
 */
package com.daldato.common.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldato.common.notify.model.NotifyItem;
import com.daldato.common.notify.track.NotifyTracker;

public class NotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("extra_notify_id");
        NotifyItem item = NotifyRegistry.getItem(id);
        if (item == null) return;
        if ("com.daldato.library.notify.DO_FIRST_WORK".equals(intent.getAction())) {
            NotifyTracker.markOpened(id);
            NotifyRegistry.NotifyHandler handler = NotifyRegistry.getHandler(item.type);
            if (handler != null) handler.handleAction(id, null);
        }
        item.finished = true;
    }
}
