/*
 * Orders preview sizes by pixel area so selectLargest can pick the biggest one; for example,
 * 1280x720 against 640x480 gives 921600 − 307200 = 614400, a positive result.
 */
package com.duapps.gifmaker.camera;

import com.duapps.screen.recorder.util.ImageSize;

import java.util.Comparator;

class PreviewSizeComparator implements Comparator{
    final CameraController owner;

    PreviewSizeComparator(CameraController icontroller) {
        owner = icontroller;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareArea((ImageSize) first, (ImageSize) second);
    }

    public int compareArea(ImageSize first, ImageSize second) {
        return first.getWidth() * first.getHeight() - second.getWidth() * second.getHeight();
    }
}
