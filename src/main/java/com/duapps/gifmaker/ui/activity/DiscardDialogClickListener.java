/*
 * Runs when the discard button of the back-press dialog is clicked. It records a "back"/"no"
 * cancel, deletes the saved GIF recursively, dismisses the dialog and finishes the activity, just
 * as the cancel listener does.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.DialogInterface;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.util.FileHelper;

import java.io.File;

class DiscardDialogClickListener implements DialogInterface.OnClickListener
{
    final CaptureActivity activity;


    DiscardDialogClickListener(CaptureActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        GifReport.shootCancel("back", "no");
        FileHelper.deleteRecursively(new File(activity.savedFilePath));
        dialog.dismiss();
        activity.finish();
    }
}
