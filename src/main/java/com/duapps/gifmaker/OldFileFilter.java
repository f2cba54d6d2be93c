/*
 * FileFilter that accepts entries last modified more than one day ago (86,400,000 ms);
 * CacheCleanTask uses it. A missing file has lastModified 0, so it is accepted.
 */
package com.duapps.gifmaker;

import java.io.File;
import java.io.FileFilter;

class OldFileFilter implements FileFilter {
    final CacheCleanTask cleanTask;

    OldFileFilter(CacheCleanTask cleanTask) {
        this.cleanTask = cleanTask;
    }

    @Override
    public boolean accept(File pathname) {
        return System.currentTimeMillis() - pathname.lastModified() > 1 * 24 * 60 * 60 * 1000L;
    }
}
