/*
 * Converts positions and durations between the full video timeline and timelines shortened either
 * by a trim (keep trimStart..trimEnd) or by a removed middle (drop removeStart..removeEnd). Every
 * method validates its info first. It throws NullPointerException on null and
 * IllegalArgumentException when start exceeds end. Durations are rounded down to whole 100-unit
 * steps, while positions are mapped exactly.
 */
package com.duapps.screen.recorder.main.videos.edit.player.controller;

import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;

public class TrimMath {

    private static void validateTrim(VideoEditInfo.TrimInfo trimInfo) {
        if (trimInfo == null) {
            throw new NullPointerException("TrimInfo can not be null.");
        }
        if (trimInfo.trimStart > trimInfo.trimEnd) {
            throw new IllegalArgumentException("TrimInfo has error value");
        }
    }

    private static void validateRemoveMid(VideoEditInfo.RemoveMidInfo removeMidInfo) {
        if (removeMidInfo == null) {
            throw new NullPointerException("RemoveMidInfo can not be null.");
        }
        if (removeMidInfo.removeStart > removeMidInfo.removeEnd) {
            throw new IllegalArgumentException("RemoveMidInfo has error value");
        }
    }

    /**
     * Example: trimStart 2000 and pos 2500 give 500; positions before the trim become negative.
     */
    public static long toTrimTime(VideoEditInfo.TrimInfo trimInfo, long pos) {
        validateTrim(trimInfo);
        return pos - trimInfo.trimStart;
    }

    /**
     * Example with 2000..5000 removed: 1500 stays 1500, 6000 becomes 3000, and anything inside the
     * range collapses to 2000.
     */
    public static long toRemoveMidTime(VideoEditInfo.RemoveMidInfo removeMidInfo, long pos) {
        validateRemoveMid(removeMidInfo);
        if (pos <= removeMidInfo.removeStart) {
            return pos;
        }
        if (pos >= removeMidInfo.removeEnd) {
            return pos - removeMidInfo.removeEnd + removeMidInfo.removeStart;
        }
        return removeMidInfo.removeStart;
    }

    public static long fromTrimTime(VideoEditInfo.TrimInfo trimInfo, long pos) {
        validateTrim(trimInfo);
        return pos + trimInfo.trimStart;
    }

    /**
     * Inverse of toRemoveMidTime: bar time 3000 with 2000..5000 removed maps to 6000, and
     * removeStart itself maps to removeEnd.
     */
    public static long fromRemoveMidTime(VideoEditInfo.RemoveMidInfo removeMidInfo, long pos) {
        validateRemoveMid(removeMidInfo);
        if (pos < removeMidInfo.removeStart) {
            return pos;
        }
        return pos - removeMidInfo.removeStart + removeMidInfo.removeEnd;
    }

    public static long trimDuration(VideoEditInfo.TrimInfo trimInfo) {
        validateTrim(trimInfo);
        // Each end is floored to 100 before subtracting: trimStart 1050 and trimEnd 5999 give 59 -
        // 10 = 49, so 4900.
        long duration = trimInfo.trimEnd / 100 - trimInfo.trimStart / 100;
        return duration * 100;
    }

    public static long removeMidDuration(VideoEditInfo.RemoveMidInfo removeMidInfo, long duration) {
        validateRemoveMid(removeMidInfo);
        // Uses the same 100-step flooring on each term: duration 10050 with 2000..5000 removed
        // gives 100 - 50 + 20 = 70, so 7000.
        long removeMidDuration = duration / 100 - removeMidInfo.removeEnd / 100
                + removeMidInfo.removeStart / 100;
        return removeMidDuration * 100;
    }
}
