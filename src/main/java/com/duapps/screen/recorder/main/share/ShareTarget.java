/*
 * Holds one app activity that can receive a share, along with the icon and label shown in the
 * grid, and orders targets by rank and then by how recently they were used.
 */
package com.duapps.screen.recorder.main.share;

import android.graphics.drawable.Drawable;

public class ShareTarget implements Comparable {
    public String packageName;
    public String activityName;
    public String label;
    public String summary;
    public Drawable icon;
    /**
     * Milliseconds read from UseTimeStore; 0 when never recorded.
     */
    public long lastUseTime;
    /**
     * Set from a TargetRanker; lower values sort first.
     */
    public int priority;

    @Override
    public int compareTo(Object o) {
        // Uses the raw Comparable, so comparing with anything that is not a ShareTarget throws
        // ClassCastException.
        return comparePriority((ShareTarget) o);
    }

    // Lower priority first, then the most recently used first.
    public int comparePriority(ShareTarget another) {
        // For example, ranks 0 and 4 give -1, so the rank 0 target goes first; at equal rank 4,
        // use times 500 and 200 give -1, so the target used at 500 goes first.
        int result;
        if (priority == another.priority) {
            if (lastUseTime == another.lastUseTime) {
                result = 0;
            } else if (lastUseTime > another.lastUseTime) {
                result = -1;
            } else {
                result = 1;
            }
        } else {
            if (priority > another.priority) {
                result = 1;
            } else {
                result = -1;
            }
        }
        return result;
    }
}
