/*
 * Gathers FontData from concurrent font downloads into a shared list. It counts a latch down once
 * per result, whether success or error, so FontPreloadTask can block until every font has
 * reported. The latch count must equal the number of callbacks expected.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption.font;

import com.duapps.gifmaker.autoemoji.usage.ResultCallback;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.font.FontDownloadManager.FontData;
import com.briromex.base.log.Logger;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class FontDataListener implements ResultCallback<FontData> {

    final FontPreloadTask task;
    final List results;
    final CountDownLatch latch;

    FontDataListener(FontPreloadTask task, List fontDataList, CountDownLatch latch) {
        this.task = task;
        this.results = fontDataList;
        this.latch = latch;
    }

    @Override
    public void onSuccess(FontData result) {
        // Added before countDown, so the thread waiting on the latch sees this entry once await
        // returns.
        results.add(result);
        Logger.info(LOG_TAG, "pull font data = " + results);
        latch.countDown();
    }

    @Override
    public void onError(String errorInfo) {
        Logger.info(LOG_TAG, "pull font data error + " + errorInfo);
        // Errors count down too, or await would never return; the failed font is simply absent
        // from the list.
        latch.countDown();
    }

    private static final String LOG_TAG = "FontDownloadManager";

}
