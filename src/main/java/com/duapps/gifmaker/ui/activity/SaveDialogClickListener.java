/*
 * Runs when the save button of the back-press dialog is clicked. It records a "back"/"save"
 * cancel, shows a toast about finding the saved GIF, dismisses the dialog and finishes the
 * activity.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.DialogInterface;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duappsi.gif.emoji.gifmaster.R;

class SaveDialogClickListener implements DialogInterface.OnClickListener
{
    final CaptureActivity activity;


    SaveDialogClickListener(CaptureActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        GifReport.shootCancel("back", "save");
        ToastUtil.showToast(activity, R.string.guide_to_view_after_gif_saved);
        dialog.dismiss();
        // Unlike the discard listeners, it deletes nothing, so savedFilePath is kept.
        activity.finish();
    }
}
