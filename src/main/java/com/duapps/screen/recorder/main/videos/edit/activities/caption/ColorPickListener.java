/*
 * Receives picks from the color strip. It paints both the floating cursor swatch and the
 * picked-color swatch with the new color, then forwards the color to the panel's listener when one
 * is set. The end-of-pick callback does nothing.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption;

class ColorPickListener implements ColorView.OnColorPickListener {
    final ColorPreviewView preview;
    final ColorPreviewView pickedPreview;
    final CaptionColorPicker picker;

    ColorPickListener(CaptionColorPicker picker, ColorPreviewView preview, ColorPreviewView pickedPreview) {
        super();
        this.picker = picker;
        this.preview = preview;
        this.pickedPreview = pickedPreview;
    }

    @Override
    public void onColorPicked(int color) {
        preview.setPreviewColor(color);
        pickedPreview.setPreviewColor(color);
        if (picker.listener != null) {
            picker.listener.onColorPicked(color);
        }
    }

    @Override
    public void onColorPickFinished(int color) {
    }
}
