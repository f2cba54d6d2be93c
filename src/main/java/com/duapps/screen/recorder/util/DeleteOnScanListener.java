/*
 * A scan-completion callback that deletes the file it was built with, then rescans that path so
 * the media index drops it.
 */
package com.duapps.screen.recorder.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

final class DeleteOnScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final File file;

    DeleteOnScanListener(File file) {
        this.file = file;
    }

    @Override
    public void onScanCompleted(String s, Uri uri) {
        file.delete();
        FileHelper.scanPath(file.getAbsolutePath());
    }
}
