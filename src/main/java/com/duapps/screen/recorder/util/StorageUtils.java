/*
 * Chooses the directory for saved files, preferring writable external storage when settings allow
 * it and otherwise using internal storage. getStorageDirectory reads AppSettings and tries
 * getStoragePath. If that path is unusable it resets the auto-recover level to 0, so later calls
 * go straight to internal storage. Failures surface as StorageException, an IOException.
 */
package com.duapps.screen.recorder.util;

import android.content.Context;
import android.text.TextUtils;

import com.briromex.base.AppSettings;
import com.briromex.base.stats.EventReporter;
import com.briromex.base.storage.StorageUtil;

import java.io.File;
import java.io.IOException;

public class StorageUtils {
    private static final String TAG = StorageUtils.class.getSimpleName();

    public static String getFileExtension(String filePath) {
        File file = new File(filePath);
        // The extension keeps its dot and comes from the name only: "a.b/c.mp4" gives ".mp4" and a
        // dotless name gives null.
        int pos = file.getName().lastIndexOf(".");
        if (pos == -1) {
            return null;
        } else {
            return file.getName().substring(pos);
        }
    }

    public static boolean hasWritableStorage(Context context) {
        String actualPath = getStoragePath(context, true);
        return actualPath != null && StorageUtil.isWritable(actualPath);
    }

    public static boolean isStorageUsable(Context context) {
        return StorageUtil.isMounted(StorageUtil.getExternalPath(context.getApplicationContext()));
    }

    public static String getInternalStoragePath(Context context) throws StorageException {
        String path = StorageUtil.getInternalPath(context.getApplicationContext());
        // The path is reported before it is checked, so bad paths are reported too; an empty or
        // missing path throws.
        EventReporter.getInstance().report("dugamebase", "storage_path", path + " mounted: " + StorageUtil.isMounted(path));
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            throw new StorageException("internal storage error");
        }
        return path;
    }

    /**
     * 获取可写且写入的路径
     *
     * @param context
     * @param alsoUseSecondary 是否使用第二块
     * @return 若可用路径，可用返回，若无，返回null
     */
    public static String getStoragePath(Context context, boolean alsoUseSecondary) {
        String actualPath = null;
        String path = StorageUtil.getExternalPath(context);
        // Without mounted external storage the result is null, whether or not secondary storage
        // exists.
        if (path == null || !StorageUtil.isMounted(path))
            return null;//外部存储查询为空或者非外部存储挂载
        if (StorageUtil.isWritable(path)) {
            actualPath = path;
        } else if (alsoUseSecondary) {// 内置存储是只读的，则使用第二存储
            // The secondary path is returned without a writability check; hasWritableStorage makes
            // that check itself.
            actualPath = StorageUtil.getSecondaryStoragePath(context);
        }
        return actualPath;
    }

    public static String getFilePath(Context context, String filename) throws StorageException {
        // A null filename yields the directory followed by a trailing separator.
        if (filename == null) filename = "";
        return getStorageDirectory(context) + File.separator + filename;
    }

    /**
     * 获取存储路径
     *
     * @throws StorageException
     */
    public static String getStorageDirectory(Context context) throws StorageException {
        String actualPath;
        // A nonzero auto-recover level enables the external attempt, and isUpdateEnabled decides
        // whether secondary storage may be used.
        boolean hasExtra = AppSettings.getAutoRecoverLevel() != 0;
        if (hasExtra) {
            actualPath = StorageUtils.getStoragePath(context, AppSettings.isUpdateEnabled());
            if (StorageUtil.isMounted(actualPath) && StorageUtil.isWritable(actualPath)) {
                return actualPath;
            }
            // Clearing the level makes later calls skip the external attempt.
            AppSettings.setAutoRecoverLevel(0);
        }
        actualPath = StorageUtils.getInternalStoragePath(context);
        return actualPath;
    }

    public static class StorageException extends IOException {
        public StorageException(String message) {
            super(message);
        }
    }

}
