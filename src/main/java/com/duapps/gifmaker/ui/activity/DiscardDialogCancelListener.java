/*
 * Runs when the back-press discard dialog is cancelled. It records a "back"/"no" shoot cancel,
 * deletes the file at savedFilePath, dismisses the dialog and finishes the activity.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.DialogInterface;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.util.FileHelper;

import java.io.File;

class DiscardDialogCancelListener implements DialogInterface.OnCancelListener
{
    final CaptureActivity activity;


    DiscardDialogCancelListener(CaptureActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onCancel(DialogInterface dialog)
    {
        GifReport.shootCancel("back", "no");
        // The file is deleted before finish(), while savedFilePath is still read from the live
        // activity.
        FileHelper.deleteRecursively(new File(activity.savedFilePath));
        dialog.dismiss();
        activity.finish();
    }
}
