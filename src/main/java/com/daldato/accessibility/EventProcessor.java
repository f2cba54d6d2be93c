/*
 * Contract for a processor: a filter on events and the step that handles one.
 */
package com.daldato.accessibility;

import android.view.accessibility.AccessibilityEvent;

public interface EventProcessor {

  boolean accepts(AccessibilityEvent event);

  boolean process(AccessibilityEvent event);
}
