/*
 * Turns millisecond counts into clock strings: formatTime gives [HH:]MM:SS and formatTimeTenths
 * gives [H:]MM:SS.t.
 */
package com.duapps.screen.recorder.util;

import java.text.DecimalFormat;

public class TimeFormatter {

    private static DecimalFormat formatter = null;
    private static String cache = null;
    private static int[] digitCounts = new int[10];

    /**
     * Hours appear when non-zero or when hourMust is set, padded to two digits; minutes and
     * seconds are taken modulo 60. Example: 3723000 ms gives 01:02:03, and 62000 ms with hourMust
     * false gives 01:02.
     */
    public static String formatTime(long millis, boolean hourMust) {
        long hour = millis / (60 * 60 * 1000);
        long min = millis / (60 * 1000) % 60;
        long sec = millis / 1000 % 60;
        StringBuilder timeBuilder = new StringBuilder();
        if ((hour > 0) || hourMust) {
            if (hour < 10) {
                timeBuilder.append('0');
            }
            timeBuilder.append(hour);
            timeBuilder.append(':');
        }
        if (min < 10) {
            timeBuilder.append('0');
        }
        timeBuilder.append(min);
        timeBuilder.append(':');

        if (sec < 10) {
            timeBuilder.append('0');
        }
        timeBuilder.append(sec);
        return timeBuilder.toString();
    }

    public static String formatDuration(long ms) {
        return formatTime(ms, false);
    }

    /**
     * Hours are shown, unpadded, only when the total duration is over one hour, so every position
     * within one clip has the same format. Example: 83450 ms in a 90 s clip gives 01:23.4.
     */
    public static String formatTimeTenths(long milliseconds, long durationMs) {
        boolean displayHours = durationMs > (60 * 60 * 1000);
        int hours = (int) (milliseconds / (60 * 60 * 1000));
        int minutes = (int) (milliseconds / (60 * 1000)) % 60;
        int seconds = (int) (milliseconds / 1000) % 60;
        int tenths = (int) (milliseconds / 100) % 10;
        StringBuilder timeBuilder = new StringBuilder();
        if (displayHours) {
            timeBuilder.append(hours).append(':');
        }
        if (minutes < 10) {
            timeBuilder.append(0);
        }
        timeBuilder.append(minutes).append(':');
        if (seconds < 10) {
            timeBuilder.append(0);
        }
        timeBuilder.append(seconds).append('.').append(tenths);
        return timeBuilder.toString();
    }

}
