/*
 * Static helpers that pack four-character codes, rescale timestamps between time bases and find
 * indices in sorted arrays.
 */
package com.duapps.screen.recorder.media.mp4;

import java.util.Arrays;

public class Util {
    /**
     * Packs each char as one byte, first char highest, so "ab" becomes 0x6162. An empty string
     * gives 0, and more than four chars give -1.
     */
    public static int fourCcToInt(String fourCc) {
        int result = 0;
        int length = fourCc.length();
        if (length <= 4) {
            int index = 0;
            while (index < length) {
                int shifted = (result << 8) | fourCc.charAt(index);
                index++;
                result = shifted;
            }
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Returns timestamp * multiplier / divisor. When one base divides the other, integer math
     * skips the full product: 5 with multiplier 1000000 and divisor 1000 gives 1000 * 5 = 5000.
     * Otherwise a double ratio is used and the result is truncated.
     */
    public static long scaleLargeTimestamp(long timestamp, long multiplier, long divisor) {
        if (divisor >= multiplier && divisor % multiplier == 0) {
            return timestamp / (divisor / multiplier);
        }
        if (divisor < multiplier && multiplier % divisor == 0) {
            return (multiplier / divisor) * timestamp;
        }
        return (long) (((double) multiplier / divisor) * timestamp);
    }

    /**
     * Uses the same three cases as scaleLargeTimestamp, choosing the factor once and overwriting
     * each entry.
     */
    public static void scaleLargeTimestampsInPlace(long[] timestamps, long multiplier, long divisor) {
        int i = 0;
        if (divisor >= multiplier && divisor % multiplier == 0) {
            long divisionFactor = divisor / multiplier;
            while (i < timestamps.length) {
                timestamps[i] = timestamps[i] / divisionFactor;
                i++;
            }
        } else if (divisor < multiplier && multiplier % divisor == 0) {
            long multiplicationFactor = multiplier / divisor;
            while (i < timestamps.length) {
                timestamps[i] = timestamps[i] * multiplicationFactor;
                i++;
            }
        } else {
            double d = (double) multiplier / divisor;
            while (i < timestamps.length) {
                timestamps[i]= (long) (timestamps[i] * d);
                i++;
            }
        }
    }

    /**
     * Requires the array sorted ascending. For {10, 20, 30}, 25 gives 2 (the insertion point), and
     * 20 gives 1 when inclusive, else 2. 40 gives 3, or 2 with stayInBounds.
     */
    public static int binarySearchFloor(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int binarySearch = Arrays.binarySearch(array, value);
        int index = binarySearch < 0 ? ~binarySearch : inclusive ? binarySearch : binarySearch + 1;
        return stayInBounds ? Math.min(array.length - 1, index) : index;
    }
}
