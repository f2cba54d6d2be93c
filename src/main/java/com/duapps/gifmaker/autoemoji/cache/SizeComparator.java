/*
 * Orders cache files by length for DiskBaseCache.trim, so the biggest candidates are deleted
 * first. The raw compare casts both arguments to File.
 */
package com.duapps.gifmaker.autoemoji.cache;

import java.io.File;
import java.util.Comparator;

class SizeComparator implements Comparator {
    final DiskBaseCache cache;

    SizeComparator(DiskBaseCache cache) {
        this.cache = cache;
    }

    // Larger files sort first.
    public int compareBySize(File file, File other) {
        return -((int) (file.length() - other.length()));
    }

    @Override
    public int compare(Object first, Object second) {
        return compareBySize((File) first, (File) second);
    }
}
