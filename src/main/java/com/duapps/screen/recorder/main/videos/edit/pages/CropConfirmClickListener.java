/*
 * Confirm-button handler for the crop page: it notifies GifReport, then asks the page's activity
 * to switch to its first tab.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import android.view.View;

import com.duapps.gifmaker.util.GifReport;

class CropConfirmClickListener implements View.OnClickListener{
    final CropPage page;

    CropConfirmClickListener(CropPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        GifReport.cropConfirm();
        this.page.activity.showFirstTab();
    }
}
