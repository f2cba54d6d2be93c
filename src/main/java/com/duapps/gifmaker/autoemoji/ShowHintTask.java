/*
 * Builds the first-run guidance popup and stores it on the window so dismiss can close it. The
 * popup is anchored bottom-centre at the window's distance from the screen bottom: a 1920 px
 * screen with window y at 1500 gives 420.
 */
package com.duapps.gifmaker.autoemoji;

import android.view.Gravity;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.screen.recorder.main.recorder.floating.WindowUtils;

class ShowHintTask implements Runnable {

    final EmojiFloatingWindow window;

    ShowHintTask(EmojiFloatingWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.hintPopup = new GuidancePopup(window.context);
        window.hintPopup.setX(0);
        int screenHeight = WindowUtils.getScreenHeight(GIFMakerApp.getInstance());
        window.hintPopup.setY(screenHeight - window.params.y);
        window.hintPopup.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.hintPopup.setHintText(window.createHintText());
        window.hintPopup.show();
    }

}
