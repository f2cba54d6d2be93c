/*
 * Takes the result of the add-caption dialog and turns it into a new snippet with its caption,
 * with times snapped to the trim range the dialog was opened with. Cancelling does nothing.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.CaptionDialog;

class AddCaptionListener implements CaptionDialog.OnCaptionListener {
    final TextTabPage page;
    final TextTabPage.TimeRange range;

    AddCaptionListener(TextTabPage page, TextTabPage.TimeRange range) {
        this.page = page;
        this.range = range;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm(String caption, int start, int end) {
        Logger.info("VideoAddCaptionFragment", "add caption " + caption
                + " start = " + start + " end = " + end);
        // snap to the range edge when within the same 100 ms step
        start = (start / 100 == range.start / 100) ? (int) range.start : start;
        // Example: with range.start 1234, a picked start of 1290 shares step 12 and becomes 1234,
        // while 1190 stays as it is.
        end = (end / 100 == range.end / 100) ? (int) range.end : end;
        // The snippet is stored as a start and a length. The new snippet becomes the selected one,
        // its caption is keyed by the same id, and the player then seeks to its start.
        long id = page.snippets.addSnippet(start, end - start);
        page.selectedSnippet = page.snippets.findById(id);
        page.wallController.addCaption(id, caption);
        page.player.seekTo(start);
    }
}
