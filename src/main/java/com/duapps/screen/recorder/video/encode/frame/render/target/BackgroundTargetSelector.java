/*
 * Picks a BackgroundTarget subclass by the runtime type of the config's source: a Bitmap, an
 * Integer resource id or a String path. Any other type, a null config or a null source yields
 * null, which FrameRenderer reports as -3.
 */
package com.duapps.screen.recorder.video.encode.frame.render.target;

import android.graphics.Bitmap;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.video.encode.frame.FrameConfig;

public class BackgroundTargetSelector {

    public static BackgroundTarget<?> create(FrameConfig<?> config) {
        BackgroundTarget backgroundTarget = null;

        if (config != null && config.source != null) {
            if (config.source instanceof Bitmap) {
                backgroundTarget = new BitmapBackgroundTarget();
            } else if (config.source instanceof Integer) {
                backgroundTarget = new ResourceBackgroundTarget();
            } else if (config.source instanceof String) {
                backgroundTarget = new StringBackgroundTarget();
            }

            if (backgroundTarget != null) {
                // setConfig is done here, so the returned target is ready for setup.
                backgroundTarget.setConfig(config);
            }
        } else {
            Logger.error("BackgroundTargetSelector", "selectBackground config error");
        }

        return backgroundTarget;
    }
}
