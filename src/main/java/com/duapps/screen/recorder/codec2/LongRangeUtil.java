/*
 * Tests a long value against an optional inclusive range held as a Pair of first and second; a
 * null range counts as unbounded, starting at zero.
 */
package com.duapps.screen.recorder.codec2;

import android.util.Pair;

public class LongRangeUtil {
    public static boolean isAfter(long t, Pair<Long, Long> range){
        return (range != null && t > range.second);
    }

    public static boolean isInRange(long t, Pair<Long, Long> range){
        return range == null || (t >= range.first && t <= range.second);
    }

    public static long getLowerBound(Pair<Long, Long> range){
        return range == null ? 0 : range.first;
    }
}
