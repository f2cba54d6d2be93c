/*
 * Keeps private copies of accessibility events in arrival order and caps queued events of
 * hover-enter types at two per type. enqueue copies the event, counts it when its type shares a
 * bit with TYPE_VIEW_HOVER_ENTER, appends it and prunes. dequeue takes from the front and lowers
 * that count. pruneEvents drops the oldest events of any type whose count goes above two.
 */
package com.daldato.accessibility;

import android.os.Parcel;
import android.util.SparseIntArray;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.Iterator;

class EventQueue {
  private final ArrayList<AccessibilityEvent> events = new ArrayList<>();
  private final SparseIntArray typeCounts = new SparseIntArray();

  private static boolean matchesMask(AccessibilityEvent event, int mask) {
    return (event != null) && ((event.getEventType() & mask) != 0);
  }

  public void enqueue(AccessibilityEvent event) {
    // The Parcel round trip gives the queue its own event, so recycling the copy later leaves the
    // caller's event untouched.
    event = copyEvent(event);
    int eventType = event.getEventType();
    if (matchesMask(event, AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)) {
      int changeCount = typeCounts.get(eventType, 0);
      typeCounts.put(eventType, changeCount + 1);
    }
    events.add(event);
    this.pruneEvents();
  }


  private static AccessibilityEvent copyEvent(AccessibilityEvent event) {
    Parcel parcel = Parcel.obtain();
    event.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    event = AccessibilityEvent.CREATOR.createFromParcel(parcel);
    parcel.recycle();
    return event;
  }

  public AccessibilityEvent dequeue() {
    // An empty queue yields null.
    AccessibilityEvent event = events.isEmpty() ? null : events.remove(0);
    if (event != null && matchesMask(event, AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)) {
      int eventType = event.getEventType();
      int changeCount = typeCounts.get(eventType, 0);
      typeCounts.put(eventType, changeCount - 1);
    }
    return event;
  }

  public boolean isEmpty() {
    return events.isEmpty();
  }

  /**
   * Example: a third hover-enter event is queued, so its count becomes 3, which is above 2, and
   * its type enters the mask. The iterator then removes the oldest event of that type, the count
   * drops to 2, the bit is cleared and the loop ends.
   */
  private void pruneEvents() {
    int pruningMask = 0;
    /*
     * Create pruning mask: types with more than two queued events.
     */
    for (int i = 0; i < typeCounts.size(); i++) {
      int eventType = typeCounts.keyAt(i);
      int changeCount = typeCounts.valueAt(i);
      if (changeCount > 2) {
        pruningMask |= eventType;
      }
    }
    // Drop the oldest events of those types until at most two remain.
    Iterator<AccessibilityEvent> iter = events.iterator();
    while (iter.hasNext() && pruningMask != 0) {
      AccessibilityEvent event = iter.next();
      if (matchesMask(event, pruningMask)) {
        int eventType = event.getEventType();
        int changeCount = typeCounts.get(eventType, 0) - 1;
        typeCounts.put(eventType, changeCount);
        iter.remove();
        if (changeCount <= 2) {
          // Clearing the bit stops removal for this type once at most two of its events remain.
          pruningMask &= ~eventType;
        }
      }
    }
  }
}
