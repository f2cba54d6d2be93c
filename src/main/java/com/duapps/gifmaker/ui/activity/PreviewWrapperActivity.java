/*
 * Supplies the IntentUriActivity hooks for previewing an external GIF. Paths that
 * FileHelper.isValidGif accepts open the MediaListCache viewer on that one file, and others show a
 * could-not-open-GIF toast.
 */
package com.duapps.gifmaker.ui.activity;

import com.duapps.gifmaker.mediapicker.MediaListCache;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duapps.screen.recorder.util.FileHelper;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @use GIF预览
 */
public class PreviewWrapperActivity extends IntentUriActivity {
    @Override
    protected void onResultFailed() {
        ToastUtil.showToast(R.string.dugif_fail_open_gif);
    }

    @Override
    protected boolean isResultValid(String path) {
        return FileHelper.isValidGif(path);
    }

    @Override
    protected void onResultSuccess(String path) {
        List<String> list = new ArrayList<>();
        list.add(path);
        // The viewer starts on item 0, which is the only item. It is marked as coming from
        // "external", and its result returns with request code 9927.
        MediaListCache.createBuilder()
                .setMediaItems(list)
                .setCurrentItem(0)
                .setFrom("external")
                .startForResult(PreviewWrapperActivity.this, 9927);
    }

    @Override
    protected String getEventName() {
        return "preview";
    }
}
