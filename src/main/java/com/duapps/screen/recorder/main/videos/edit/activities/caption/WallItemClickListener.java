/*
 * Turns touches on wall items into controller actions. A tap on the focused item or on its close
 * handle is passed to the select listener, and a tap on the color handle opens the style panel.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.main.videos.edit.activities.decor.DecorView;
import com.duapps.screen.recorder.main.videos.edit.activities.decor.TextDecorItem;

class WallItemClickListener implements DecorView.DecorListener<TextDecorItem> {
    final CaptionWallController wall;

    WallItemClickListener(CaptionWallController wall) {
        this.wall = wall;
    }

    @Override
    public void onFocusChanged(TextDecorItem oldItem, TextDecorItem newItem) {

    }

    @Override
    public void onHandleTouched(TextDecorItem item, DecorView.TouchTarget target) {
        if (item == null) {
            Logger.error("CaptionWall", "the item is null");
            return;
        }
        Logger.info("CaptionWall", "clicked " + item.getKey() + " target = " + target);
        switch (target) {
            case FOCUSED_ITEM:
                if (wall.selectListener != null) {
                    wall.selectListener.onCaptionFocused(item.getKey());
                }
                break;
            case CLOSE_HANDLE:
                // The item is removed from the wall before the listener hears of it, so the
                // listener already sees the wall without it.
                wall.wall.removeItem(item);
                if (wall.selectListener != null) {
                    wall.selectListener.onCaptionClosed(item.getKey());
                }
                break;
            case COLOR_HANDLE:
                // Saved so PanelListener knows which item to restyle; the panel opens preset to
                // the item's current color and font name.
                wall.selectedItem = item;
                wall.panel.show(item.getTextColor(), item.getFont().name);
                break;
            default:
                break;
        }
    }
}
