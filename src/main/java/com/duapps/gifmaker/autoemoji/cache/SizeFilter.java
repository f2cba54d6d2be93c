/*
 * Admits only files longer than 102400 bytes as trim candidates; a file of exactly that length is
 * kept.
 */
package com.duapps.gifmaker.autoemoji.cache;

import java.io.File;
import java.io.FileFilter;

class SizeFilter implements FileFilter {
    final DiskBaseCache cache;

    SizeFilter(DiskBaseCache cache) {
        this.cache = cache;
    }

    @Override
    public boolean accept(File file) {
        return file.length() > 102400;
    }
}
