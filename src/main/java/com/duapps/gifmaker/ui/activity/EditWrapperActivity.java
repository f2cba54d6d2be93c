/*
 * Supplies the IntentUriActivity hooks for opening a GIF in the editor. A path counts as valid
 * only if FileHelper.isValidGif accepts it. Valid paths open VideoEditActivity in "gifeditor"
 * mode, and failures show a could-not-open-GIF toast.
 */
package com.duapps.gifmaker.ui.activity;

import com.duapps.screen.recorder.main.videos.edit.activities.VideoEditActivity;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duapps.screen.recorder.util.FileHelper;
import com.duappsi.gif.emoji.gifmaster.R;

/**
 * @use GIF编辑
 */
public class EditWrapperActivity extends IntentUriActivity {
    @Override
    protected void onResultFailed() {
        ToastUtil.showToast(R.string.dugif_fail_open_gif);
    }

    @Override
    protected boolean isResultValid(String path) {
        // This check is stricter than the video wrapper's existsNonEmpty, because the file has to
        // pass as a GIF and not merely exist.
        return FileHelper.isValidGif(path);
    }

    @Override
    protected void onResultSuccess(String path) {
        VideoEditActivity.start(this, new String[]{path}, "gifeditor");
    }

    @Override
    protected String getEventName() {
        return "edit";
    }
}
