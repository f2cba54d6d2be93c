/*
 * Runs when the discard button of the home-exit dialog is clicked. It records a "home"/"no"
 * cancel, recursively deletes the path captured at construction and dismisses the dialog. The
 * activity stays open.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.DialogInterface;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.util.FileHelper;

import java.io.File;

class HomeDiscardDialogClickListener implements DialogInterface.OnClickListener
{
    final CaptureActivity activity;
    final String path;


    HomeDiscardDialogClickListener(CaptureActivity activity, String path)
    {
        this.activity = activity;
        this.path = path;
    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        GifReport.shootCancel("home", "no");
        FileHelper.deleteRecursively(new File(path));
        dialog.dismiss();
    }
}
