/*
 * Keeps the trim range in EditInfoHolder in step with the seek bar cursors. Each callback copies
 * the current edit info, updates one trim bound and stores the copy back with setCurrent. It then
 * moves the player's matching cursor and seeks to the new position.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.main.videos.edit.model.EditInfoHolder;
import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.duapps.screen.recorder.main.videos.edit.ui.RangeSeekBar;

class RangeCursorListener implements RangeSeekBar.CursorChangeListener {
    final TrimRangePage page;

    RangeCursorListener(TrimRangePage page) {
        this.page = page;
    }

    @Override
    public void onLeftChanged(RangeSeekBar seekBar, long value, boolean fromUser) {
        Logger.debug("VideoTimeRangeSelectPage", "left cursor changed = " + value + " by fromUser: " + fromUser);
        VideoEditInfo editInfo = EditInfoHolder.copyCurrent();
        VideoEditInfo.TrimInfo trimInfo = editInfo.trimInfo;
        // A negative value leaves the trim untouched, yet the copy is still stored and the player
        // still receives that value.
        if (value >= 0L) {
            if (trimInfo == null) {
                // With no trim yet, the end defaults to the bar's max, so moving the left cursor
                // to 5000 gives a range of 5000 to max.
                editInfo.trimInfo = new VideoEditInfo.TrimInfo();
                editInfo.trimInfo.trimEnd = seekBar.getMax();
            }

            editInfo.trimInfo.trimStart = value;
        }

        EditInfoHolder.setCurrent(editInfo);
        // The long millisecond value is narrowed to int for the player.
        this.page.player.setLeftCursor((int) value);
        this.page.player.seekTo((int) value);
    }

    @Override
    public void onRightChanged(RangeSeekBar seekBar, long value, boolean fromUser) {
        Logger.debug("VideoTimeRangeSelectPage", "right cursor changed = " + value + " by fromUser: " + fromUser);
        VideoEditInfo editInfo = EditInfoHolder.copyCurrent();
        VideoEditInfo.TrimInfo trimInfo = editInfo.trimInfo;
        if (value >= 0L) {
            if (trimInfo == null) {
                editInfo.trimInfo = new VideoEditInfo.TrimInfo();
                // This mirrors the left case: a newly created trim starts at 0, so the range
                // becomes 0 to value.
                editInfo.trimInfo.trimStart = 0L;
            }

            editInfo.trimInfo.trimEnd = value;
        }

        EditInfoHolder.setCurrent(editInfo);
        this.page.player.setRightCursor((int) value);
        this.page.player.seekTo((int) value);
    }
}
