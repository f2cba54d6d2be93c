/*
 * Holds a static, insertion-ordered map of Dismissable listeners by key. It keeps one
 * CLOSE_SYSTEM_DIALOGS receiver registered only while that map is non-empty. The first key
 * registers the receiver. Removing the last key, through unregister or pruneDismissed, unregisters
 * it.
 */
package com.duapps.screen.recorder.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SystemDialogWatcher {

    private static Map<String, Dismissable> listeners = new LinkedHashMap<String, Dismissable>();
    private static BroadcastReceiver closeReceiver = new CloseDialogsReceiver();

    /**
     * A key already present is replaced. The receiver is registered only when the map goes from
     * empty to non-empty.
     */
    public static void register(Context context, String key, Dismissable listener) {
        if (listeners.size() == 0) {
            registerCloseReceiver(context);
        }
        listeners.put(key, listener);
    }

    private static void registerCloseReceiver(Context context) {
        IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        context.registerReceiver(closeReceiver, filter);
    }

    public static void unregister(Context context, String key) {
        listeners.remove(key);
        if (listeners.size() == 0) {
            unregisterCloseReceiver(context);
        }
    }

    /**
     * Exceptions are ignored because this can run when the receiver is not registered, for example
     * when unregister is called with an unknown key on an empty map.
     */
    private static void unregisterCloseReceiver(Context context) {
        try {
            context.unregisterReceiver(closeReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Keys are collected first and removed in a second loop. Removing them while iterating keySet
     * would throw ConcurrentModificationException.
     */
    static void pruneDismissed(Context context) {
        List<String> removes = new ArrayList<String>();
        for (String key : listeners.keySet()) {
            Dismissable listener = listeners.get(key);
            if (listener.shouldRemove()) {
                removes.add(key);
            }
        }
        for (String key : removes) {
            listeners.remove(key);
        }
        if (listeners.size() == 0) {
            unregisterCloseReceiver(context);
        }
    }

    public interface Dismissable {
        boolean shouldRemove();
    }

}
