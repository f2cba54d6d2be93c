/*
 * Handles PlayerControlView's uiHandler messages. MSG_HIDE fades the controls out, and MSG_SHOW
 * refreshes progress and posts itself again after getUpdatePlayTime ms, a loop that ends once
 * playback stops or the user seeks.
 */
package com.duapps.screen.recorder.main.player;

import android.os.Handler;
import android.os.Message;

class ControllerMessageCallback implements Handler.Callback {
    final PlayerControlView view;

    ControllerMessageCallback(PlayerControlView view) {
        this.view = view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case PlayerControlView.MSG_HIDE:
                view.hide();
                break;
            case PlayerControlView.MSG_SHOW:
                view.updateProgress();
                if (!view.userSeeking && view.isPlaying()) {
                    view.uiHandler.sendEmptyMessageDelayed(PlayerControlView.MSG_SHOW, view.getUpdatePlayTime());
                }
                break;
        }
        return false;
    }
}
