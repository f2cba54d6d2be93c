/*
 * Stores the player's new surface size on CropPage and, once the crop view exists, rebuilds its
 * crop window by scaling the normalised cropRect to pixels. This keeps the window in the same
 * relative position after a resize; for example, a left of 0.25 on a 1080-wide surface becomes
 * 270.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import android.graphics.Rect;
import android.graphics.RectF;

import com.duapps.screen.recorder.main.player.exo.DuExoGLVideoView;

class PlayerSizeListener implements DuExoGLVideoView.VideoSizeChangedListener{
    final CropPage page;

    PlayerSizeListener(CropPage page) {
        this.page = page;
    }

    @Override
    public void onSurfaceSizeChanged(int viewWidth, int viewHeight) {
        this.page.videoWidth = viewWidth;
        this.page.videoHeight = viewHeight;
        if (this.page.cropView != null) {
            RectF realCropDisplayRect = new RectF(this.page.cropRect.left * viewWidth, this.page.cropRect.top * viewHeight, this.page.cropRect.right * viewWidth, this.page.cropRect.bottom * viewHeight);

            this.page.applyCropRect(new Rect(0, 0, viewWidth, viewHeight), realCropDisplayRect);
        }
    }
}
