/*
 * Holds timed frame entries and returns the one whose time range covers a given time, pruning
 * entries whose range has already ended along the way.
 */
package com.duapps.screen.recorder.video.encode.frame;

import com.duapps.screen.recorder.codec2.LongRangeUtil;

import java.util.ArrayList;
import java.util.List;

public class FrameCache {

    private List<FrameConfig> frames;

    public FrameConfig takeFrame(long time) {
        FrameConfig result = null;
        // With no list set, every lookup returns null.
        if (frames != null) {
            List<FrameConfig> remove = new ArrayList<>();
            for (FrameConfig frame : frames) {
                // Entries are scanned in list order, and those already past are removed; the scan
                // stops at the first entry in range, which is returned but stays in the list.
                if (LongRangeUtil.isAfter(time, frame.timeRange)) {
                    remove.add(frame);
                } else if (LongRangeUtil.isInRange(time, frame.timeRange)) {
                    result = frame;
                    break;
                }
            }

            frames.removeAll(remove);
        }

        return result;
    }
}
