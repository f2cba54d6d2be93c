/*
 * A chain rule: check classifies an event, format handles it, and getters expose its filter and
 * formatter.
 */
package com.daldato.accessibility;

import android.view.accessibility.AccessibilityEvent;

public interface EventRule {

    int check(AccessibilityEvent event);

    boolean format(AccessibilityEvent event);

    Filter getFilter();

    Formatter2 getFormatter();

    interface Formatter2 {
    }

    interface Filter {
    }
}
