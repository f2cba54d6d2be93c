package com.duapps.gifmaker.autoemoji;

import android.view.View;

import com.duapps.gifmaker.autoemoji.appmanager.KeyboardAppManager;

class CoverCloseListener implements View.OnClickListener {

    final EmojiFloatingWindow.CoverWindow window;

    CoverCloseListener(EmojiFloatingWindow.CoverWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        // Ends the send in progress; its failure callback hides the cover.
        KeyboardAppManager.getInstance().finishCurrent();
    }

}
