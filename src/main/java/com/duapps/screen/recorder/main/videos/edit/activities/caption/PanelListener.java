/*
 * Applies color and font choices from the caption style panel to the item saved in the
 * controller's selectedItem, then redraws the wall. With no saved item, both choices are ignored.
 * It shares selectedItem with WallItemClickListener, which sets it when an item's color handle is
 * tapped.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption;

import com.briromex.base.log.Logger;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.font.FontSelection;

class PanelListener implements CaptionColorPicker.OnCaptionStyleListener {
    final CaptionWallController wall;

    PanelListener(CaptionWallController wall) {
        this.wall = wall;
    }

    @Override
    public void onColorPicked(int color) {
        // change color for selected item
        if (wall.selectedItem != null) {
            wall.selectedItem.setTextColor(color);
            wall.wall.invalidateView();
        }
    }

    @Override
    public void onFontSelected(FontSelection font) {
        if (wall.selectedItem != null) {
            Logger.info("CaptionWall", "font changed");
            GifReport.subtitleFont();
            wall.selectedItem.setFont(font);
            wall.wall.invalidateView();
        }
    }
}
