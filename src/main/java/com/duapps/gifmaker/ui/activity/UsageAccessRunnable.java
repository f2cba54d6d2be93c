/*
 * Delayed step of UsageAccessClickListener: it sets the PermissionGuidanceWindow from getInstance
 * to the usage-access guidance type and then shows it.
 */
package com.duapps.gifmaker.ui.activity;

import com.duapps.screen.recorder.main.recorder.floating.PermissionGuidanceWindow;

class UsageAccessRunnable implements Runnable{

    final UsageAccessClickListener owner;
    UsageAccessRunnable(UsageAccessClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The type is set before show is called, so the window opens with the usage-access
        // guidance; both calls fetch the window from getInstance with the same base context.
        PermissionGuidanceWindow.getInstance(owner.activity.getBaseContext()).setPromptType(PermissionGuidanceWindow.GuidanceType.USAGE_ACCESS);
        PermissionGuidanceWindow.getInstance(owner.activity.getBaseContext())
                .show();
    }
}
