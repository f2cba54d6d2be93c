/*
 * Stand-in for the item records of the vendor push-notification SDK core: the ids shown and not
 * yet finished, and a log of what happened to each item (shown, clicked, opened...), oldest first.
 */
package com.daldato.common.notify.records;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class NotifyRecords {
    private static final Set<String> pending = Collections.synchronizedSet(new LinkedHashSet<String>());
    private static final List<String> events = new ArrayList<>();

    private NotifyRecords() {}

    public static void markShown(String id) {
        pending.add(id);
        log("shown", id, null);
    }

    /** The live set: removing through its iterator drops the id. */
    public static Set<String> getPendingIds() {
        return pending;
    }

    public static synchronized void log(String event, String id, String detail) {
        events.add(event + ":" + id + (detail == null ? "" : ":" + detail));
    }

    /** Entries "event:id[:detail]". */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
