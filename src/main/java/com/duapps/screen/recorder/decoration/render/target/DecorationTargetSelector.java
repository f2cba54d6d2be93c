/*
 * Chooses a target class by the runtime type of config.src: a Bitmap gets BitmapDecorationTarget
 * and a TextStyle gets TextDecorationTarget, each given the item through setConfig. A null item, a
 * null src or any other type yields null, which DecorationDrawer logs and skips.
 */
package com.duapps.screen.recorder.decoration.render.target;

import android.graphics.Bitmap;

import com.duapps.screen.recorder.decoration.timeline.item.TimelineItem;
import com.duapps.screen.recorder.decoration.timeline.item.text.TextStyle;
import com.briromex.base.log.Logger;

/**
 * Select the DecorationTarget.
 */
public class DecorationTargetSelector {
    public static DecorationTarget<?> create(TimelineItem<?> config) {
        if (config == null || config.src == null) {
            Logger.error("DecorationTargetSelector", "selectScreenDecoration config error");
            return null;
        }
        DecorationTarget target = null;
        if (config.src instanceof Bitmap) {
            target = new BitmapDecorationTarget();
        } else if (config.src instanceof TextStyle) {
            target = new TextDecorationTarget();
        }
        if (target != null) {
            target.setConfig(config);
        }
        return target;
    }
}
