/*
 * Receives crop window callbacks from CropImageView. The float-argument variants do nothing. The
 * no-argument move and resize callbacks notify GifReport and pass the current pixel crop rect to
 * CropPage.updateCropFromRect, which normalises and saves it.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.crop.view.CropImageView;

class CropImageViewListener implements CropImageView.CropImageListener {
    final CropPage page;

    CropImageViewListener(CropPage page) {
        this.page = page;
    }

    @Override
    public void onCropMoved(float offsetX, float offsetY) {

    }

    @Override
    public void onCropScaled(float scale, float translateX) {

    }

    @Override
    public void onCropMoved() {
        GifReport.cropMove();
        page.updateCropFromRect(this.page.cropView.getCropRect());
    }

    @Override
    public void onCropResized() {

        GifReport.cropAdjust();
        page.updateCropFromRect(this.page.cropView.getCropRect());
    }
}
