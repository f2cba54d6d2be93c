/*
 * Singleton that returns a local font file and downloads it only when it is missing. An existing
 * file is reported at once on the calling thread. Otherwise a FileWriteRequest is queued on the
 * given queue, and FileSuccessListener and FileErrorListener feed a FileFetchCallback that reports
 * the local path.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption.font;

import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.duapps.gifmaker.autoemoji.download.FileWriteRequest;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;

import java.io.File;

public class FontFileFetcher {
    private static volatile FontFileFetcher instance;

    public static FontFileFetcher getInstance() {
        if (instance == null) {
            // Locks the FontDownloadManager class object, so the two singletons share one monitor.
            synchronized (FontDownloadManager.class) {
                if (instance == null) {
                    instance = new FontFileFetcher();
                }
            }
        }

        return instance;
    }

    private FontFileFetcher() {

    }

    public void fetchFile(String url, ResultCallback<File> callback, String filePath,
                          RequestQueue requestQueue) {
        boolean bFileCached = isFileCached(filePath);

        // Existence alone counts as cached; the file's contents are not checked.
        if (bFileCached) {
            if (callback != null) {
                callback.onSuccess(new File(filePath));
            }
        } else {
            ResultCallback<File> resultListener = new FileFetchCallback(this, filePath, callback, url);
            requestFile(resultListener, url, filePath, requestQueue);
        }
    }

    private void requestFile(final ResultCallback<File> callback, String url, String filePath,
                             RequestQueue requestQueue) {
        requestQueue.add(new FileWriteRequest(url,
                new FileSuccessListener(this, callback),
                new FileErrorListener(this, callback),
                new File(filePath)));
    }

    private boolean isFileCached(String filePath) {
        // An empty path never counts as cached and always goes to the network.
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

}
