/*
 * Base for the player controllers: each one holds the player, an enabled flag and the last edit
 * state, and subclasses override onUpdate and onRefresh. setEditState does nothing while disabled,
 * so setEnabled(true) must come before the first state. Enabling alone does not replay a state.
 */
package com.duapps.screen.recorder.main.videos.edit.player.controller;

import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.duapps.screen.recorder.main.videos.edit.player.VideoRenderPlayer;

public class BaseController {
    protected VideoRenderPlayer player;
    protected boolean enabled;
    protected VideoEditInfo editState;

    public BaseController(VideoRenderPlayer player) {
        this.player = player;
    }

    /**
     * The state is stored before onUpdate runs, so subclasses may read either editState or the
     * argument.
     */
    public final void setEditState(VideoEditInfo editState) {
        if (enabled) {
            this.editState = editState;
            onUpdate(editState);
        }
    }

    public final void refresh() {
        onRefresh();
    }

    protected void onUpdate(VideoEditInfo editInfo) {

    }

    protected void onRefresh() {

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
