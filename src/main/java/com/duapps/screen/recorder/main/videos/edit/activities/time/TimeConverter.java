/*
 * Applies whichever edit is present to a time, with trim taking precedence over a middle cut. With
 * null info, or with neither edit set, the time comes back unchanged.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.time;

import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;

public class TimeConverter {
    /**
     * 转换成编辑后的时长
     */
    public static long convertTime(VideoEditInfo videoEditInfo, long timeInMs) {
        if (videoEditInfo != null) {
            if (videoEditInfo.trimInfo != null) {
                // Returns the trimmed length from getTrimDuration, independent of the time passed
                // in.
                timeInMs = TimeCalculator.getTrimDuration(videoEditInfo.trimInfo);
            } else if (videoEditInfo.removeMidInfo != null) {
                timeInMs = TimeCalculator.toOriginalTime(videoEditInfo.removeMidInfo, timeInMs);
            }
        }
        return timeInMs;
    }

    /**
     * 转换成编辑后的时间，并限制在[0, duration]之间
     */
    public static long clampTime(VideoEditInfo videoEditInfo, long timeInMs, long duration) {
        if (videoEditInfo != null) {
            if (videoEditInfo.trimInfo != null) {
                timeInMs = TimeCalculator.toTrimmedTime(videoEditInfo.trimInfo, timeInMs);
            } else if (videoEditInfo.removeMidInfo != null) {
                timeInMs = TimeCalculator.toEditedTime(videoEditInfo.removeMidInfo, timeInMs);
            }
            //保持在[0-duration]之间
            timeInMs = timeInMs < 0 ? 0 : (timeInMs > duration ? duration : timeInMs);
        }
        return timeInMs;
    }
}
