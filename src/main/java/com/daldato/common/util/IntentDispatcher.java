package com.daldato.common.util;

import android.content.Intent;

/**
 * Receivers of dispatched intents (see IntentDispatchTask).
 */
public class IntentDispatcher {
    public interface Listener {
        void handle(Intent intent);
    }
}
