/*
 * Turns a downloaded font file into a FontDownloadManager.FontData and hands it to the wrapped
 * callback. onSuccess copies the name, text size and url from the CloudFontInfo, then loads the
 * typeface from the file, and the wrapped callback gets success only if that load works. Download
 * errors pass through unchanged.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption.font;

import android.graphics.Typeface;

import com.briromex.base.log.Logger;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;

import java.io.File;

class FontDownloadCallback implements ResultCallback<File> {
    final ResultCallback callback;
    final FontDownloadManager manager;
    final CloudFontParser.CloudFontInfo fontInfo;

    FontDownloadCallback(FontDownloadManager manager,
                         CloudFontParser.CloudFontInfo fontInfo, ResultCallback callback) {
        this.manager = manager;
        this.fontInfo = fontInfo;
        this.callback = callback;
    }

    @Override
    public void onSuccess(File result) {
        FontDownloadManager.FontData fontData = new FontDownloadManager.FontData();
        fontData.name = fontInfo.name;
        fontData.fontSize = fontInfo.textSize;
        fontData.url = fontInfo.url;
        try {
            fontData.typeface = Typeface.createFromFile(result);
            callback.onSuccess(fontData);
        } catch (Exception e) {
            // A file that cannot be opened as a typeface is logged, then reported as an error
            // message with the file path appended directly, with no separator.
            Logger.logException("FontDownloadManager", e);
            callback.onError("open typeface failed" + result.getPath());
        }
    }

    @Override
    public void onError(String error) {
        callback.onError(error);
    }
}
