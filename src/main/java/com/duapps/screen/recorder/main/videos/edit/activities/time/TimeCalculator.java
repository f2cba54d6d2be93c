/*
 * Maps video times in milliseconds between the original timeline and an edited one, where a span
 * is either trimmed or cut from the middle. Each public method first validates its info. It throws
 * NullPointerException for null and IllegalArgumentException when start exceeds end; equal bounds
 * pass.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.time;

import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;

public class TimeCalculator {
    private static void validateTrimInfo(VideoEditInfo.TrimInfo trimInfo) {
        if (trimInfo == null) {
            throw new NullPointerException("TrimInfo can not be null.");
        }
        if (trimInfo.trimStart > trimInfo.trimEnd) {
            throw new IllegalArgumentException("TrimInfo has error value");
        }
    }

    private static void validateRemoveMidInfo(VideoEditInfo.RemoveMidInfo removeMidInfo) {
        if (removeMidInfo == null) {
            throw new NullPointerException("RemoveMidInfo can not be null.");
        }
        if (removeMidInfo.removeStart > removeMidInfo.removeEnd) {
            throw new IllegalArgumentException("RemoveMidInfo has error value");
        }
    }

    // 将原始时间减去trim之前去掉的部分，得到trim以后的时间
    public static long toTrimmedTime(VideoEditInfo.TrimInfo trimInfo, long timeInMs) {
        validateTrimInfo(trimInfo);
        return timeInMs - trimInfo.trimStart;
    }

    // 将原始时间减去中段去除的部分，得到中段去除后的时间。
    public static long toEditedTime(VideoEditInfo.RemoveMidInfo removeMidInfo, long timeInMs) {
        validateRemoveMidInfo(removeMidInfo);
        // Times before the cut stay as they are, times inside it collapse to removeStart, and
        // later ones shift left by the cut length. With a cut of 1000 to 3000, 500 stays 500, 2000
        // becomes 1000 and 4000 becomes 2000.
        return timeInMs <= removeMidInfo.removeStart
                ? timeInMs
                : (timeInMs >= removeMidInfo.removeEnd
                        ? timeInMs - removeMidInfo.removeEnd + removeMidInfo.removeStart
                        : removeMidInfo.removeStart
        );
    }

    // 获取裁剪后的视频的时长。此函数返回值精度在百ms级。
    public static long getTrimDuration(VideoEditInfo.TrimInfo trimInfo) {
        validateTrimInfo(trimInfo);
        // Each bound is truncated to 100 ms before subtracting: bounds of 1250 and 4380 give (43 -
        // 12) * 100 = 3100.
        return (trimInfo.trimEnd / 100L - trimInfo.trimStart / 100L) * 100L;
    }

    // 获取中段去除后的视频时长。此函数返回值精度在百ms级。
    public static long toOriginalTime(VideoEditInfo.RemoveMidInfo removeMidInfo, long editedTime) {
        validateRemoveMidInfo(removeMidInfo);
        // Subtracts the cut length from editedTime, truncating each value to 100 ms first. An
        // editedTime of 5250 with a cut of 1000 to 3000 gives (52 - 30 + 10) * 100 = 3200.
        return ((editedTime / 100L - removeMidInfo.removeEnd / 100L + removeMidInfo.removeStart / 100L) * 100L);
    }
}
