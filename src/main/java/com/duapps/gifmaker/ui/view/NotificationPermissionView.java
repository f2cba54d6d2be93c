package com.duapps.gifmaker.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.briromex.base.DuNotificationListenerService;
import com.duappsi.gif.emoji.gifmaster.R;

/**
 * Settings banner asking for notification access. While it exists it listens for the listener
 * service to start, which means access was granted, and then brings the app back.
 */
public class NotificationPermissionView extends FrameLayout {

    public NotificationPermissionView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_notification_permission, this);
        setClickable(true);
        DuNotificationListenerService.setListener(new RecorderCallback(this));
    }
}
