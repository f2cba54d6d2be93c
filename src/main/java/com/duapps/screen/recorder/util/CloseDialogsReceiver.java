package com.duapps.screen.recorder.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives CLOSE_SYSTEM_DIALOGS (Home, recent apps...) for {@link SystemDialogWatcher}, which then
 * asks each listener whether it should go.
 */
class CloseDialogsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SystemDialogWatcher.pruneDismissed(context);
    }
}
