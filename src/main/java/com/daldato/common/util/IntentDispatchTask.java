/*
 * Runnable that hands its stored intent to the listener's handle method when it runs.
 */
package com.daldato.common.util;

import android.content.Intent;

final class IntentDispatchTask
        implements Runnable {
    final Intent intent;

    final IntentDispatcher.Listener listener;

    IntentDispatchTask(IntentDispatcher.Listener listener, Intent intent) {
        this.listener = listener;
        this.intent = intent;
    }

    public void run() {
        this.listener.handle(this.intent);
    }
}
