/*
 * Applies one frame of the rope drop. It offsets the rope by -640dp times the animated value and
 * sets the black backdrop's alpha to (1 - value) * 0.6 * 256.
 */
package com.duapps.gifmaker.ui.view;

import com.duapps.gifmaker.util.ViewUtils;

class RopeFrameRunnable implements Runnable {
    final RopeUpdateListener listener;
    final Float value;

    RopeFrameRunnable(RopeUpdateListener listener, Float value) {
        this.listener = listener;
        this.value = value;
    }

    @Override
    public void run() {
        ViewUtils.setVerticalOffset(
                listener.owner.rope, (int) (-ViewUtils.dpToPx(640.0F) * value));
        // For example, value 0.5 gives an offset of -320dp and an alpha of 76.
        listener.owner.background.setAlpha((int) ((1 - value) * 0.6f * 256));
        listener.owner.setBackground(listener.owner.background);
    }
}
