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
        // Only ends the send in progress; this listener does not hide the cover itself.
        KeyboardAppManager.getInstance().finishCurrent();
    }

}
