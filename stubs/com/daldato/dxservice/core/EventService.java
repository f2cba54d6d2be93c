/*
 * Stand-in for the vendor "dxservice" event service (not served anywhere): the same event channel
 * as StatsClient, so its events are recorded and sent by the one client.
 */
package com.daldato.dxservice.core;

import android.content.Context;

public final class EventService {
    private EventService() {}

    public static StatsClient getInstance(Context context) {
        return StatsClient.getInstance(context);
    }
}
