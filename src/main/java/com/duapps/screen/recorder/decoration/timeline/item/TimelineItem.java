/*
 * Plain data for one decoration: where it sits (center, size, whether these are fractions of the
 * surface, rotation in degrees), what it shows (src, a Bitmap or TextStyle for the known targets),
 * and when it shows (timeRange).
 */
package com.duapps.screen.recorder.decoration.timeline.item;

import android.util.Pair;

public class TimelineItem<T> {
    /**
     * Center of the decoration, as a fraction of the surface size when {@code relative} is set.
     */
    public float centerX, centerY;
    /**
     * Pixels, or fractions of the surface width and height when relative is set. For text items,
     * TextDecorationTarget overwrites both values with the measured text size.
     */
    public float width, height;
    public boolean relative;

    public float rotation;
    public T src;
    /**
     * Lower and upper bound compared with presentation times in microseconds; TimelineComparator
     * orders items by the lower bound.
     */
    public Pair<Long, Long> timeRange;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("width:")
                .append(width).append("\n")
                .append("height:")
                .append(height).append("\n")
                .append("centerX:")
                .append(centerX).append("\n")
                .append("centerY:")
                .append(centerY).append("\n")
                .append("src:")
                .append(src).append("\n")
                .append("rotation:")
                .append(rotation).append("\n")
                .append("rangeUs:")
                .append(timeRange == null ? "null" : String.valueOf(timeRange.first) + "/" + String.valueOf(timeRange.second));
        return builder.toString();
    }
}
