/*
 * Supplies the hooks that IntentUriActivity calls when a video is opened for GIF conversion.
 * isResultValid accepts a path only when FileHelper.existsNonEmpty does. onResultSuccess hands
 * that single path to VideoEditActivity with the mode tag "video2gif". onResultFailed shows a
 * could-not-open-video toast.
 */
package com.duapps.gifmaker.ui.activity;

import com.duapps.screen.recorder.main.videos.edit.activities.VideoEditActivity;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duapps.screen.recorder.util.FileHelper;
import com.duappsi.gif.emoji.gifmaster.R;

/**
 * @use 视频转Gif
 */
public class ConvertVideoWrapperActivity extends IntentUriActivity {
    
    @Override
    protected void onResultFailed() {
        ToastUtil.showToast(R.string.dugif_fail_open_video);
    }

    @Override
    protected boolean isResultValid(String path) {
        return FileHelper.existsNonEmpty(path);
    }

    @Override
    protected void onResultSuccess(String path) {
        // The editor takes an array, so the one path is wrapped as a single-element array.
        VideoEditActivity.start(this, new String[]{path}, "video2gif");
    }

    @Override
    protected String getEventName() {
        // The "convert" tag sets these events apart from the "edit" and "preview" wrappers, which
        // share the same base.
        return "convert";
    }
}
