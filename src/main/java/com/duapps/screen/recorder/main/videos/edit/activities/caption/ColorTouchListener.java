/*
 * Drives the floating cursor swatch above the color strip during a touch. On press the swatch is
 * positioned, shown and slid up from one swatch height below. On move it follows, and on release
 * it is repositioned and hidden. Its position is set through margins inside the panel's
 * FrameLayout root.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duapps.gifmaker.util.ViewUtils;

class ColorTouchListener implements ColorView.OnColorTouchListener {
    final ColorPreviewView preview;
    final ColorPreviewView pickedPreview;
    final ViewGroup container;
    final CaptionColorPicker picker;

    ColorTouchListener(CaptionColorPicker picker, ColorPreviewView preview, ColorPreviewView pickedPreview, ViewGroup container) {
        super();
        this.picker = picker;
        this.preview = preview;
        this.pickedPreview = pickedPreview;
        this.container = container;
    }

    @Override
    public void onPress(int color, int locationX) {
        updatePreviewPosition(color);
        preview.setVisibility(View.VISIBLE);
        preview.setTranslationY(preview.getHeight());
        preview.animate().translationY(0).start();
    }

    @Override
    public void onMove(int color, int locationX) {
        updatePreviewPosition(color);
    }

    @Override
    public void onRelease(int color, int locationX) {
        updatePreviewPosition(color);
        ViewUtils.getLocationInContainer(pickedPreview, container);
        preview.setVisibility(View.GONE);
    }

    void updatePreviewPosition(int color) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) preview.getLayoutParams();
        Point location = ViewUtils.getLocationInContainer(picker.colorView, container);
        // The bottom margin places the swatch above the strip's top edge, using the strip's
        // location in the container, plus the configured cursor gap.
        params.bottomMargin = container.getHeight() - location.y + picker.cursorMarginBottom;
        // Subtracting half the swatch width centers it on the strip's x plus the passed value.
        params.leftMargin = location.x + color - preview.getWidth() / 2;
        preview.setLayoutParams(params);
    }
}
