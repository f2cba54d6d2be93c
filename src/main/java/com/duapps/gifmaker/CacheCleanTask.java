/*
 * Deletes each entry of the permanent directory that was last modified more than one day ago.
 * OldFileFilter picks the entries and FileHelper removes each one with its contents.
 */
package com.duapps.gifmaker;

import com.duapps.gifmaker.util.FileUtils;
import com.duapps.screen.recorder.util.FileHelper;

import java.io.File;
import java.io.FileFilter;

class CacheCleanTask implements Runnable {
    final GIFMakerApp app;

    CacheCleanTask(GIFMakerApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        FileFilter daysOld = new OldFileFilter(this);
        final File permanentDir = new File(FileUtils.getPermanentDir());
        final File[] subDirs = permanentDir.listFiles(daysOld);
        // listFiles returns null when the directory is missing or can't be read, so nothing is
        // deleted.
        if (subDirs == null) {
            return;
        }
        for (File subDir : subDirs) {
            FileHelper.deleteRecursively(subDir);
        }
    }
} // class CacheCleanTask
