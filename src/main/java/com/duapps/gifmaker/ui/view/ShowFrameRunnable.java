/*
 * Applies one frame of the rope return. The maths match RopeFrameRunnable, but here the value
 * rises from 0 to 1, so the rope climbs to -640dp and the backdrop alpha falls from 153 to 0.
 */
package com.duapps.gifmaker.ui.view;

import com.duapps.gifmaker.util.ViewUtils;

class ShowFrameRunnable implements Runnable {
    final ShowUpdateListener listener;
    final Float value;

    ShowFrameRunnable(ShowUpdateListener listener, Float value) {
        this.listener = listener;
        this.value = value;
    }

    @Override
    public void run() {
        ViewUtils.setVerticalOffset(
                listener.owner.rope, (int) (-ViewUtils.dpToPx(640.0F) * value));
        // For example, value 0.25 gives an offset of -160dp and an alpha of 0.75 * 0.6 * 256 =
        // 115.
        listener.owner.background.setAlpha((int) ((1 - value) * 0.6f * 256));
        listener.owner.setBackground(listener.owner.background);
    }
}
