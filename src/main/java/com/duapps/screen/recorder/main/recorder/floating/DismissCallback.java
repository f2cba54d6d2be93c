/*
 * Closes the owning guidance window whenever the system-dialog watcher consults this callback, and
 * always answers true to shouldRemove.
 */
package com.duapps.screen.recorder.main.recorder.floating;

import com.duapps.screen.recorder.util.SystemDialogWatcher;

/**
 * Callback for the dismissable
 */
class DismissCallback implements SystemDialogWatcher.Dismissable {

    final PermissionGuidanceWindow owner;

    DismissCallback(PermissionGuidanceWindow owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldRemove() {
        owner.dismiss();
        return true;
    }
}
