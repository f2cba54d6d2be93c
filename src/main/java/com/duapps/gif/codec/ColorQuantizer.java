/*
 * Builds a palette once in create, then answers map calls against it. Build fills the 15-bit
 * lookup for every sampled colour, and map adds entries for unseen colours on demand. Boxes are
 * ranges over one key array, which each split reorders in place.
 */
package com.duapps.gif.codec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Median-cut palette of up to 256 colours. Pixels come as b,g,r byte triples; every sampleFactor-th
 * pixel is counted into a 5-bit-per-channel histogram, whose boxes are split at the population
 * median of their longest side until there are 256 boxes. Each palette entry is the mean colour
 * of its box.
 */
public class ColorQuantizer {
    private static final int MAX_COLORS = 256;

    /** b,g,r of each entry; entries past the box count stay black. */
    private final byte[] colorMap = new byte[MAX_COLORS * 3];
    /** Palette index per 15-bit colour, -1 until known. */
    private final int[] lookup = new int[1 << 15];
    private int colorCount;

    private ColorQuantizer() {
        Arrays.fill(lookup, -1);
    }

    public static ColorQuantizer create(byte[] bgrPixels, int len, int sampleFactor) {
        ColorQuantizer quantizer = new ColorQuantizer();
        quantizer.build(bgrPixels, len, Math.max(1, sampleFactor));
        return quantizer;
    }

    /**
     * Keeps the top 5 bits of each channel, with b highest: b=255, g=0, r=8 gives
     * (31<<10)|(0<<5)|1 = 31745.
     */
    private static int key(int b, int g, int r) {
        return ((b >> 3) << 10) | ((g >> 3) << 5) | (r >> 3);
    }

    /**
     * Axis 0 is b, 1 is g and 2 is r, matching the shifts of 10, 5 and 0 in key.
     */
    private static int channel(int key, int axis) {
        return (key >> (10 - 5 * axis)) & 31;
    }

    private void build(byte[] pixels, int len, int step) {
        int[] counts = new int[1 << 15];
        long[] sums = new long[3 << 15];
        // i + 2 < len stops before a partial trailing triple; with step 2, only every other pixel
        // is counted.
        for (int i = 0; i + 2 < len; i += 3 * step) {
            int b = pixels[i] & 0xff, g = pixels[i + 1] & 0xff, r = pixels[i + 2] & 0xff;
            int k = key(b, g, r);
            counts[k]++;
            sums[3 * k] += b;
            sums[3 * k + 1] += g;
            sums[3 * k + 2] += r;
        }
        int n = 0;
        for (int c : counts) if (c > 0) n++;
        int[] keys = new int[n];
        n = 0;
        // keys holds each occupied colour once, in ascending key order; the first box spans them
        // all.
        for (int k = 0; k < counts.length; k++) if (counts[k] > 0) keys[n++] = k;

        // Each box: {from, to, population} over keys[from, to).
        List<int[]> boxes = new ArrayList<>();
        if (n > 0) boxes.add(new int[]{0, n, population(keys, 0, n, counts)});
        while (boxes.size() < MAX_COLORS) {
            int best = -1;
            long bestScore = 0;
            int bestAxis = 0;
            for (int i = 0; i < boxes.size(); i++) {
                int[] box = boxes.get(i);
                // A one-key box cannot be split, so when every box is a single key, the loop ends
                // short of 256 colours.
                if (box[1] - box[0] < 2) continue;
                int axis = 0, range = -1;
                for (int a = 0; a < 3; a++) {
                    int min = 31, max = 0;
                    for (int j = box[0]; j < box[1]; j++) {
                        int v = channel(keys[j], a);
                        if (v < min) min = v;
                        if (v > max) max = v;
                    }
                    if (max - min > range) {
                        range = max - min;
                        axis = a;
                    }
                }
                // Population times the widest side's range favours big, spread-out boxes: 100
                // pixels over a range of 12 score 1200.
                long score = (long) box[2] * range;
                if (score > bestScore) {
                    bestScore = score;
                    best = i;
                    bestAxis = axis;
                }
            }
            if (best < 0) break;
            int[] box = boxes.get(best);
            sortByChannel(keys, box[0], box[1], bestAxis);
            // cut starts at from+1 and the loop stops before the last key, so each half keeps at
            // least one key.
            int half = box[2] / 2, seen = 0, cut = box[0] + 1;
            for (int j = box[0]; j < box[1] - 1; j++) {
                seen += counts[keys[j]];
                cut = j + 1;
                if (seen >= half) break;
            }
            // The upper half's population is the box total minus the lower part; the chosen box
            // shrinks in place to the lower half.
            int[] upper = {cut, box[1], box[2] - population(keys, box[0], cut, counts)};
            box[2] -= upper[2];
            box[1] = cut;
            boxes.add(upper);
        }

        colorCount = boxes.size();
        for (int i = 0; i < colorCount; i++) {
            int[] box = boxes.get(i);
            long b = 0, g = 0, r = 0;
            for (int j = box[0]; j < box[1]; j++) {
                int k = keys[j];
                b += sums[3 * k];
                g += sums[3 * k + 1];
                r += sums[3 * k + 2];
                lookup[k] = i;
            }
            // Each box holds at least one counted pixel, so box[2] is positive and the mean has no
            // zero divisor.
            colorMap[3 * i] = (byte) (b / box[2]);
            colorMap[3 * i + 1] = (byte) (g / box[2]);
            colorMap[3 * i + 2] = (byte) (r / box[2]);
        }
    }

    private static int population(int[] keys, int from, int to, int[] counts) {
        int total = 0;
        for (int j = from; j < to; j++) total += counts[keys[j]];
        return total;
    }

    private static void sortByChannel(int[] keys, int from, int to, int axis) {
        // Sorts on one channel by placing it above bit 15 and then stripping it again; ties keep
        // ascending key order.
        for (int j = from; j < to; j++) keys[j] |= channel(keys[j], axis) << 15;
        Arrays.sort(keys, from, to);
        for (int j = from; j < to; j++) keys[j] &= (1 << 15) - 1;
    }

    /** The palette: 256 entries of b,g,r. */
    public byte[] colorMap() {
        return colorMap;
    }

    /** Index of the palette entry for this colour: its box, or else the nearest entry. */
    public int map(int b, int g, int r) {
        int k = key(b, g, r);
        int index = lookup[k];
        // Unsampled colours fall back to the nearest entry by squared distance, cached per 15-bit
        // key, so later colours in the same cell reuse it. With an empty palette, 0 is returned.
        if (index < 0) {
            index = 0;
            int best = Integer.MAX_VALUE;
            for (int i = 0; i < colorCount; i++) {
                int db = b - (colorMap[3 * i] & 0xff);
                int dg = g - (colorMap[3 * i + 1] & 0xff);
                int dr = r - (colorMap[3 * i + 2] & 0xff);
                int d = db * db + dg * dg + dr * dr;
                if (d < best) {
                    best = d;
                    index = i;
                }
            }
            lookup[k] = index;
        }
        return index;
    }
}
