/*
 * Keeps only the camera preview sizes whose short-to-long side ratio is at least the activity's
 * aspectRatio. An empty result is logged as fatal but still returned.
 */
package com.duapps.gifmaker.ui.activity;

import com.duapps.gifmaker.camera.CameraController;
import com.duapps.screen.recorder.util.ImageSize;
import com.briromex.base.log.Logger;

import java.util.LinkedList;
import java.util.List;

class SizeFilter implements CameraController.PreviewSizeFilter
{
    final CaptureActivity activity;


    SizeFilter(CaptureActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public List<ImageSize> filterSizes(List<ImageSize> previewSizes)
    {
        List<ImageSize> mSupportedSizes = new LinkedList<ImageSize>();

        for (ImageSize ps : previewSizes) {
            // The ratio does not depend on which side is longer. For example, 1280x720 and
            // 720x1280 both give 0.5625, which is kept when aspectRatio is 0.5625 or less.
            float pRatio = (float) (Math.min(ps.getWidth(), ps.getHeight()))
                    / Math.max(ps.getWidth(), ps.getHeight());

            if (pRatio - activity.aspectRatio >= 0) {
                mSupportedSizes.add(ps);
            }
        }

        // Logging does not stop the method, so callers may still receive an empty list.
        if (mSupportedSizes.size() == 0) {
            Logger.fatal("no support size");
        }

        return mSupportedSizes;
    }
}
