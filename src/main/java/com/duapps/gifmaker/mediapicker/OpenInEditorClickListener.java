/*
 * Opens the previewed file in the video editor when it is an .mp4 or a valid GIF, tagging the
 * source page, and shows a failure toast otherwise. The preview then finishes, except on the guide
 * path.
 */
package com.duapps.gifmaker.mediapicker;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.duappsi.gif.emoji.gifmaster.R;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.videos.edit.activities.VideoEditActivity;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duapps.screen.recorder.util.FileHelper;

class OpenInEditorClickListener implements View.OnClickListener {
    final MediaPreviewActivity activity;

    OpenInEditorClickListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GifReport.gifEdit(activity.parentPage, "preview");
        String path = activity.getCurrentPath();
        if (!TextUtils.isEmpty(path) && (path.endsWith(".mp4") || FileHelper.isValidGif(path))) {
            // The tag is video2gif for .mp4 files and gifeditor for anything else that passed the
            // check.
            String fromPage = "gifeditor";
            if (path.endsWith(".mp4")) {
                fromPage = "video2gif";
            }

            if (activity.guideActive) {
                // In guide mode the editor starts with back_to_home set and the method returns
                // early, so finish is not called here.
                Intent intent = VideoEditActivity.createIntent(activity, new String[]{activity.getCurrentPath()}, fromPage);
                intent.putExtra("back_to_home", true);
                activity.startActivity(intent);
                return;
            } else {
                VideoEditActivity.start(activity, new String[]{activity.getCurrentPath()}, fromPage);
            }
        } else {
            ToastUtil.showToast(activity, R.string.dugif_fail_open_gif);
        }

        activity.finish();
    }
}
