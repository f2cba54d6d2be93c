package com.duapps.gifmaker.mediapicker.loader;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * 路径Keys
 */
public class MediaPathKeys {


    /**
     * 拼接路径的hashCode和文件名
     *
     * @return first-使用path的hashCode拼接的结果 second-使用path的文件名拼接的结果
     */
    public static Pair<String, String> buildSelection(List<String> paths) {
        String hashKeys = "";
        String fileNames = "";
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if (TextUtils.isEmpty(path)) continue;
            String fileName = new File(path).getName();
            // Paths are lowercased before hashing, so keys ignore case. Empty or null paths are
            // skipped.
            // Items are joined by ',' so that, once wrapped in outer quotes, two paths read as
            // 'a','b'.
            if (!hashKeys.isEmpty()) {
                hashKeys += "','";
                fileNames += "','";
            }
            hashKeys += String.valueOf(path.toLowerCase().hashCode());
            fileNames += fileName.replace("'", "''");
        }
        return new Pair<>(hashKeys, fileNames);
    }
}
