/*
 * Supplies a bitmap decoration's texture by uploading config.src through GlUtil.loadTexture;
 * placement, caching and release are all inherited from DecorationTarget.
 */
package com.duapps.screen.recorder.decoration.render.target;

import android.graphics.Bitmap;

import com.duapps.screen.recorder.gl.GlUtil;
import com.duapps.screen.recorder.util.ImageSize;

class BitmapDecorationTarget extends DecorationTarget<Bitmap> {
    @Override
    int[] genTextures(ImageSize surfaceSize) {
        return new int[]{GlUtil.loadTexture(config.src)};
    }

    @Override
    public void release() {
        super.release();
    }
}
