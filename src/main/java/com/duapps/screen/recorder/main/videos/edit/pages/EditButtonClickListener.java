/*
 * Handles the one edit button, whose label also serves as its mode. The add-text label opens the
 * add dialog at the playhead, and any other label opens the edit dialog.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import android.text.TextUtils;
import android.view.View;

import com.duapps.gifmaker.util.GifReport;
import com.duappsi.gif.emoji.gifmaster.R;

class EditButtonClickListener implements View.OnClickListener {
    final TextTabPage page;

    EditButtonClickListener(TextTabPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // A dialog that is already on screen swallows the click, so a second dialog is not opened
        // on top of it.
        if (page.captionDialog != null && page.captionDialog.isShowing()) {
            return;
        }
        page.player.pausePlayback();
        if (TextUtils.equals(page.editButton.getText(),
                page.activity.getString(R.string.dugif_add_text))) {
            // A zero-length range is free unless the playhead is strictly inside a snippet. With a
            // snippet at 1000–3000, positions 500 and 3000 allow adding and 2000 does not.
            if (page.snippets.isRangeFree(page.snippets.getPosition(), 0)) {
                page.addCaption(page.snippets.getPosition());
            }
            GifReport.addText();
        } else {
            GifReport.textEdit();
            // The edit branch always works on the first snippet in list order.
            SnippetManager.Snippet snippet = page.snippets.getSnippets().get(0);
            if (snippet != null) {
                page.editCaption(snippet.id);
            }
        }
    }
}
