/*
 * Mirrors the snippet enter and exit events from SnippetManager onto the page. Entering a snippet
 * selects it and its caption and switches the button to edit mode. Exiting only deselects the
 * caption.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import com.briromex.base.log.Logger;
import com.duappsi.gif.emoji.gifmaster.R;

class SnippetEventListener implements SnippetManager.SnippetListener {
    final TextTabPage page;

    SnippetEventListener(TextTabPage page) {
        this.page = page;
    }

    @Override
    public void onEnter(SnippetManager.Snippet s) {
        Logger.debug("VideoAddCaptionFragment", "snippet enter " + s.start + "--" + s.end);
        page.selectedSnippet = s;
        page.wallController.selectCaption(s.id);
        page.editButton.setText(R.string.dugif_edit_text);
        page.snippetActive = true;
    }

    @Override
    public void onExit(SnippetManager.Snippet s) {
        Logger.debug("VideoAddCaptionFragment", "snippet exit " + s.start + "--" + s.end);
        page.wallController.deselectCaption(s.id);
        // selectedSnippet and the button label are left as they are, so the time pickers and the
        // edit button still target the last snippet entered.
        page.snippetActive = false;
    }
}
