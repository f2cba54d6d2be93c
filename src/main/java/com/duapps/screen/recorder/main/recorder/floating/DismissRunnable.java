/*
 * Task that closes its owning guidance window when run, so a delayed scheduler can trigger the
 * dismissal.
 */
package com.duapps.screen.recorder.main.recorder.floating;

/**
 * Runnable for dismiss the window
 */
class DismissRunnable implements Runnable {

    final PermissionGuidanceWindow owner;

    DismissRunnable(PermissionGuidanceWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dismiss();
    }
}
