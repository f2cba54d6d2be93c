/*
 * Background task that reports GIF info for the exported file, tagged "shoot".
 */
package com.duapps.gifmaker.ui.activity;

import com.duapps.gifmaker.util.GifReport;

class ShootLogTask implements Runnable
{
    final ExportGifTask task;


    ShootLogTask(ExportGifTask task)
    {
        this.task = task;
    }


    @Override
    public void run()
    {
        GifReport.reportGifInfo("shoot", task.activity.savedFilePath);
    }
}
