/*
 * Runs one compression off the UI thread and reports through the dialog's listener on that same
 * thread.
 */
package com.duapps.gifmaker.ui.dialog;

import com.duapps.gifmaker.util.FileUtils;
import com.briromex.base.log.Logger;

import java.io.File;

class CompressTask implements Runnable {
    final CompressDialog dialog;

    CompressTask(CompressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        File resultFile2 = new File(FileUtils.getPermanentDir(), System.nanoTime() + "_result.gif");
        dialog.compressor.compress(dialog.gifFile, resultFile2, dialog.maxSize, new CompressProgressCallback(this));
        // An empty or missing output file counts as failure, because File.length returns 0 for a
        // file that does not exist.
        if (resultFile2.length() > 0L) {
            dialog.listener.onDone(resultFile2);
        } else {
            Logger.info("GifCompressDialog", "force to stop");
            dialog.listener.onFailed();
        }
    }
}
