/*
 * Stand-in for the vendor "dxservice" stats client (not served anywhere). report() records each
 * event; once init() has run, recorded events are sent one by one, as JSON, to the "data" URL from
 * StatsConfig on a background thread, and kept when sending fails: they go out with the next event,
 * or at the next start() (session start) or stop() (alive ping).
 */
package com.daldato.dxservice.core;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatsClient {
    private static StatsClient instance;
    private final Context context;
    private final LinkedList<JSONObject> pending = new LinkedList<>();
    private final List<JSONObject> reported = new ArrayList<>();
    private ExecutorService sender;

    private StatsClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StatsClient getInstance(Context context) {
        if (instance == null) instance = new StatsClient(context);
        return instance;
    }

    public synchronized void init() {
        if (sender == null) sender = Executors.newSingleThreadExecutor();
    }

    public void start() {
        flush();
    }

    public void stop() {
        flush();
    }

    public void report(String category, int priority, JSONObject data) {
        JSONObject event = new JSONObject();
        try {
            event.put("category", category).put("priority", priority).put("time", System.currentTimeMillis())
                    .put("pkg", context.getPackageName()).put("data", data);
        } catch (Exception ignored) {
        }
        Log.i("StatsClient", event.toString());
        synchronized (this) {
            reported.add(event);
            pending.add(event);
        }
        flush();
    }

    /** Every event reported so far, oldest first. */
    public synchronized List<JSONObject> getReported() {
        return new ArrayList<>(reported);
    }

    private synchronized void flush() {
        if (sender == null || pending.isEmpty()) return;
        sender.execute(() -> {
            while (true) {
                JSONObject next;
                synchronized (StatsClient.this) {
                    next = pending.peek();
                }
                if (next == null || !StatsConfig.post("data", "application/json", next.toString())) return;
                synchronized (StatsClient.this) {
                    pending.remove(next);
                }
            }
        });
    }
}
