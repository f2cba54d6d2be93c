package com.duapps.screen.recorder.decoration.timeline;

import com.duapps.screen.recorder.codec2.LongRangeUtil;
import com.duapps.screen.recorder.decoration.timeline.item.TimelineItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Timeline filter. Useful to select the matched timeline texture.
 */
public class TimelineFilter {
    /**
     * Unused by the shown code; takeVisible logs nothing.
     */
    private static final String TAG = TimelineFilter.class.getSimpleName();

    /**
     * The render timeline items.
     */
    private final List<TimelineItem> items;

    /**
     * Keeps a copy of the items, sorted by start time.
     *
     * @param items the items to filter, may be null or empty
     */
    public TimelineFilter(List<TimelineItem> items) {
        // With no items the filter stays null, so takeVisible always returns null.
        if (items == null || items.isEmpty()) {
            this.items = null;
            return;
        }
        this.items = new ArrayList<TimelineItem>(items.size());
        this.items.addAll(items);
        // takeVisible stops at the first item that has not started yet, so this sort by start time
        // must be kept.
        Collections.sort(this.items, new TimelineComparator(this));
    }

    /**
     * Returns the items in range at the given time and drops the items whose range has ended.
     *
     * @param presentTimeUs the desired presentation time, in microsecond.
     * @return the items in range, or null if there are none.
     */
    public List<TimelineItem> takeVisible(long presentTimeUs) {
        // Built with no items.
        if (items == null) {
            return null;
        }
        List<TimelineItem> running = new ArrayList<TimelineItem>();
        List<TimelineItem> dead = new ArrayList<TimelineItem>();
        for (TimelineItem item : items) {
            // Ended items are dropped for good. Asking again for an earlier time never brings them
            // back.
            if (LongRangeUtil.isAfter(presentTimeUs, item.timeRange)) {
                dead.add(item);
            } else if (LongRangeUtil.isInRange(presentTimeUs, item.timeRange)) {
                running.add(item);
            } else {
                // wont run at this time
                break;
            }
        }
        // The dropped items are removed only after the loop, so the list is never changed while it
        // is being iterated.
        items.removeAll(dead);
        return running.size() > 0 ? running : null;
    }
}
