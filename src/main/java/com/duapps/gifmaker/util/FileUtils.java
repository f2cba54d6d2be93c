/*
 * Resolves the app's storage folders. Each is a named subfolder of a DUGIFMaker directory located
 * by StorageUtils, and it is created if absent. Every getter returns an absolute path, or an empty
 * string when storage lookup fails.
 */
package com.duapps.gifmaker.util;

import android.content.Context;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.screen.recorder.util.StorageUtils;
import com.briromex.base.log.Logger;

import java.io.File;

public class FileUtils {
    /**
     * Ends with the separator, so appending a subfolder name gives, for example,
     * DUGIFMaker/cache/.
     */
    public static final String appDirName = "DUGIFMaker" + File.separator;

    private static final String permanentDirName = "de-permanent" + File.separator;
    private static final String cacheDirName = "cache" + File.separator;
    private static final String editedDirName = "edited" + File.separator;
    private static final String capturedDirName = "captured" + File.separator;
    private static final String recordedDirName = "recorded" + File.separator;
    private static final String debugDirName = "debug" + File.separator;
    private static final String fontDirName = "font" + File.separator;

    /**
     * Returns the DUGIFMaker root itself, because the subfolder name is empty.
     */
    public static String getAppDir(Context context) {
        return getDirPath("");
    }

    public static String getPermanentDir() {
        final String dirPath = getDirPath(permanentDirName);
        return dirPath;
    }

    public static String getCapturedDir() {
        final String dirPath = getDirPath(capturedDirName);
        return dirPath;
    }

    public static String getCacheDir() {
        final String dirPath = getDirPath(cacheDirName);
        return dirPath;
    }

    public static String getEditedDir() {
        final String dirPath = getDirPath(editedDirName);
        return dirPath;
    }

    public static String getRecordedDir() {
        final String dirPath = getDirPath(recordedDirName);
        return dirPath;
    }

    public static String getFontDir() {
        final String dirPath = getDirPath(fontDirName);
        return dirPath;
    }


    /**
     * mkdirs also creates missing parents. Its boolean result is not checked, so the path is
     * returned whether or not creation succeeded.
     */
    private static String getDirPath(String type) {
        File dir = null;
        try {
            dir = new File(StorageUtils.getFilePath(GIFMakerApp.getInstance(), appDirName + type));
        } catch (StorageUtils.StorageException e) {
            Logger.logException("FileUtil", e);
            Logger.fatal("cant get a usable path for " + type);
            // Reached after the fatal log when StorageUtils cannot give a path, so callers get an
            // empty string.
            return "";
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
