/*
 * Background body of a preload: it loads the font configuration, starts every download, blocks
 * until each has reported, sorts the results into configuration order and publishes them. The
 * preloading flag is cleared on both exit paths, so a later preload call can start again.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption.font;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.font.FontDownloadManager.FontData;
import com.briromex.base.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class FontPreloadTask implements Runnable {

    final FontDownloadManager manager;

    FontPreloadTask(FontDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.cloudFontInfos = CloudFontParser.loadCloudFonts(GIFMakerApp.getInstance());
        manager.printFontList(manager.cloudFontInfos);

        // loadCloudFonts never returns null, so a size check is enough.
        if (manager.cloudFontInfos.size() == 0) {
            Logger.info(LOG_TAG, "no font list data, please check the data pipe");
            manager.preloading = false;
            return;
        }

        final List<FontData> fontDataList = new ArrayList<>();
        Logger.info(LOG_TAG, "preload font data");

        // One count per configured entry; this must equal the number of callbacks that
        // downloadFonts produces.
        CountDownLatch latch = new CountDownLatch(manager.cloudFontInfos.size());
        FontDataListener fontDataListener = new FontDataListener(this, fontDataList, latch);

        manager.downloadFonts(manager.cloudFontInfos, fontDataListener);

        try {
            // Blocks this executor thread until every font has reported.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger.info(LOG_TAG, "preload font data end");

        Collections.sort(fontDataList, new FontOrderComparator(this));
        manager.preloading = false;
        // Assigned after sorting, so readers never see the list in arrival order.
        manager.fontList = fontDataList;
    }

    private static final String LOG_TAG = "FontDownloadManager";
}
