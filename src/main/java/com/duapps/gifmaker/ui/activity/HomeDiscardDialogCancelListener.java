/*
 * Runs when the discard dialog raised on leaving via home is cancelled. It records a "home"/"no"
 * cancel, deletes the file at the given path and dismisses the dialog. It does not finish the
 * activity.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.DialogInterface;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.util.FileHelper;

import java.io.File;

class HomeDiscardDialogCancelListener implements DialogInterface.OnCancelListener
{
    final CaptureActivity activity;
    final String path;


    HomeDiscardDialogCancelListener(CaptureActivity activity, String path)
    {
        this.activity = activity;
        this.path = path;
    }


    @Override
    public void onCancel(DialogInterface dialog)
    {
        GifReport.shootCancel("home", "no");
        // Uses the path captured when the dialog was built, not activity.savedFilePath.
        FileHelper.deleteRecursively(new File(path));
        dialog.dismiss();
    }
}
