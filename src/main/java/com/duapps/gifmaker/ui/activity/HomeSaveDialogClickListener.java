/*
 * Runs when the save button of the home-exit dialog is clicked. It records a "home"/"save" cancel,
 * opens the result editor on the captured path and dismisses the dialog.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.DialogInterface;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.videos.EditResultActivity;

class HomeSaveDialogClickListener implements DialogInterface.OnClickListener
{
    final CaptureActivity activity;
    final String path;


    HomeSaveDialogClickListener(CaptureActivity activity, String path)
    {
        this.activity = activity;
        this.path = path;
    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        GifReport.shootCancel("home", "save");
        // Uses the same start mode 4 and "shoot" source that ExportGifTask uses. The file is kept,
        // not deleted.
        EditResultActivity.start(activity, path, 4, "shoot");
        dialog.dismiss();
    }

}
