/*
 * Share button handler for the preview. After reporting the click, it opens a
 * ShareDialogWithDialog for the current file and keeps it in exportTask so onDestroy can dismiss
 * it. If FileHelper reports the file missing or empty, it shows a toast instead.
 */
package com.duapps.gifmaker.mediapicker;

import android.text.TextUtils;
import android.view.View;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.share.ShareDialogWithDialog;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duapps.screen.recorder.util.FileHelper;
import com.duappsi.gif.emoji.gifmaster.R;

class ShareClickListener implements View.OnClickListener {
    final MediaPreviewActivity activity;

    ShareClickListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GifReport.gifShareClick(activity.parentPage);
        final String currentString = activity.getCurrentPath();
        if (FileHelper.existsNonEmpty(currentString)) {

            activity.exportTask = new ShareDialogWithDialog(activity);
            // Priority stays -1 unless ".gif" appears after the first character, which makes it 4,
            // or the path ends in ".mp4", which makes it 5. So "/x/a.gif" gives 4 and "/x/a.png"
            // keeps -1.
            int priority = -1;
            boolean gif = !TextUtils.isEmpty(currentString) && currentString.indexOf(".gif") > 0;
            if (gif) {
                priority = 4;
            } else if (currentString.endsWith(".mp4")) {
                priority = 5;
            }
            // Cleared before the dialog opens, so only a share made from this dialog can set it.
            activity.shareDone = false;
            activity.exportTask.showSingle(priority, currentString, new ShareCallback(this));
            activity.exportTask.show();
        } else {
            ToastUtil.showLongToast(activity, R.string.dugif_fail_open_gif);
        }
    }
}
