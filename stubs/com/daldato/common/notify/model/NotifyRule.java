/*
 * Stand-in for the rule of a push item (what its buttons do), from the vendor push-notification
 * SDK core. An action id (null for the item's main action) names a key; each key has an action
 * type ("download" or another, e.g. "open") and a click target (URL).
 */
package com.daldato.common.notify.model;

import java.util.HashMap;
import java.util.Map;

public class NotifyRule {
    public String title;
    public String downloadId;
    public final Map<String, String> actionKeys = new HashMap<>();
    public final Map<String, String> actionTypes = new HashMap<>();
    public final Map<String, String> clickTargets = new HashMap<>();

    public String getActionKey(String actionId) {
        return actionKeys.get(actionId);
    }

    public String getActionType(String key) {
        return actionTypes.get(key);
    }

    public String getClickTarget(String key) {
        return clickTargets.get(key);
    }

    public String getDownloadId() {
        return downloadId;
    }

    public String getTitle() {
        return title;
    }
}
