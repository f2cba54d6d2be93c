/*
 * Writes GIF bytes to a file in doInBackground and then, in onPostExecute, stores the file's
 * absolute path on the detail activity as localGifPath, or null if writing failed.
 */
package com.duapps.giffeed;

import com.duapps.giffeed.api.BackgroundTask;
import com.duapps.giffeed.util.DuLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Internal async task class for gif detail page.
 */
class SaveGifTask extends BackgroundTask<Void, Void, String> {
    final GifDetailActivity activity;

    final File file;
    final byte[] data;

    SaveGifTask(GifDetailActivity activity, File file, byte[] data) {
        this.activity = activity;

        this.file = file;
        this.data = data;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result;
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                // The finally block closes the stream even when write throws, and the IOException
                // then reaches the catch below.
                outputStream.write(data);
            } finally {
                outputStream.close();
            }
            result = file.getAbsolutePath();
        } catch (IOException e) {
            DuLog.error(GifDetailActivity.TAG, e.getMessage());
            // A null result clears localGifPath, which ShareClickListener treats as nothing to
            // share.
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        activity.localGifPath = result;
    }
}
