/*
 * Orders timeline items by the lower bound of their timeRange. The difference is clamped to -1..1
 * before the int cast, so a large long difference can't overflow; e.g. starts 5000 and 2000 give
 * 3000, which clamps to 1.
 */
package com.duapps.screen.recorder.decoration.timeline;

import com.duapps.screen.recorder.codec2.LongRangeUtil;
import com.duapps.screen.recorder.decoration.timeline.item.TimelineItem;

import java.util.Comparator;

class TimelineComparator implements Comparator<TimelineItem> {
    final TimelineFilter owner;

    TimelineComparator(TimelineFilter owner) {
        this.owner = owner;
    }

    @Override
    public int compare(TimelineItem lhs, TimelineItem rhs) {
        return compareStart(lhs, rhs);
    }

    public int compareStart(TimelineItem lhs, TimelineItem rhs) {
        return (int) Math.max(
                Math.min(LongRangeUtil.getLowerBound(lhs.timeRange) - LongRangeUtil.getLowerBound(rhs.timeRange),
                        1),
                -1);
    }
}
