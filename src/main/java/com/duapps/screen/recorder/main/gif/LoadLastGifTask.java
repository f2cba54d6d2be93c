/*
 * Reports the last entry of the app-usage list for the past 120000 ms (two minutes) to GifReport
 * when a recording starts.
 */
package com.duapps.screen.recorder.main.gif;

import android.text.TextUtils;

import com.duapps.gifmaker.util.GifReport;

import java.util.List;

class LoadLastGifTask implements Runnable {
    final GifFloatManager.GifFloatView floatView;

    LoadLastGifTask(GifFloatManager.GifFloatView floatWindow) {
        floatView = floatWindow;
    }

    @Override
    public void run() {
        List<String> list = GifFloatManager.getGifPaths(120000, true);
        String selectedGifPath = null;
        int count = list.size();
        int gifIndex;
        if (count > 0) {
            // Takes the last list element; an empty list or an empty string reports nothing.
            gifIndex = count - 1;
            selectedGifPath = list.get(gifIndex);
        }
        if (!TextUtils.isEmpty(selectedGifPath)) {
            GifReport.recordAppStart(selectedGifPath);
        }
    }
}
