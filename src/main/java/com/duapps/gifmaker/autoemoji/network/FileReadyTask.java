/*
 * Runs in the background after a file download: it saves the downloaded file to the disk cache
 * under the URL, then reports whichever file the cache returns for that URL, not the downloaded
 * one.
 */
package com.duapps.gifmaker.autoemoji.network;

import java.io.File;

class FileReadyTask implements Runnable {
    final FileDownloadCallback owner;

    final File file;

    FileReadyTask(FileDownloadCallback owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void run() {
        owner.provider.saveFile(file, owner.url);
        final File fileToUse = owner.provider.fileCache.getFile(owner.url);
        // A missing cache entry is reported as an error that names the URL.
        if (fileToUse == null) {
            owner.callback.onError("no such file for " + owner.url);
        } else {
            if (owner.callback != null) {
                owner.callback.onSuccess(fileToUse);
            }
        }
    }
}
