/*
 * Uploads the config's Bitmap directly as the texture, regardless of view size.
 */
package com.duapps.screen.recorder.video.encode.frame.render.target;

import android.graphics.Bitmap;

import com.duapps.screen.recorder.gl.GlUtil;
import com.duapps.screen.recorder.util.ImageSize;

class BitmapBackgroundTarget extends BackgroundTarget<Bitmap> {

    @Override
    int[] createTexture(ImageSize viewSize) {
        // Wraps the single id in the array shape that setup expects.
        return new int[]{GlUtil.loadTexture(config.source)};
    }

    @Override
    public void release() {
        super.release();
    }
}
