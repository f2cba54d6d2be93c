package com.duapps.screen.recorder.util;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Size fitting for the editor: the output size limits and the letterbox rect of a frame. */
@RunWith(RobolectricTestRunner.class)
public class SizeLimitUtilTest {

    @Test
    public void limitsAndFitsSizes() {
        // Longer side to 1024, then shorter side to 480, ratio kept.
        assertSize(853, 480, SizeLimitUtil.limitSize(new ImageSize(1920, 1080)));
        assertSize(480, 853, SizeLimitUtil.limitSize(new ImageSize(1080, 1920)));
        assertSize(64, 48, SizeLimitUtil.limitSize(new ImageSize(64, 48)));
        // A portrait frame in a landscape box is centred with bars at the sides.
        assertEquals(new RectF(0.21875f, 0, 0.78125f, 1), SizeLimitUtil.fitInto(new ImageSize(64, 48), new ImageSize(48, 64)));
        assertEquals(new RectF(0, 0.25f, 1, 0.75f), SizeLimitUtil.fitInto(new ImageSize(100, 100), new ImageSize(200, 100)));
    }

    private static void assertSize(int width, int height, ImageSize size) {
        assertEquals(width, size.getWidth());
        assertEquals(height, size.getHeight());
    }
}
