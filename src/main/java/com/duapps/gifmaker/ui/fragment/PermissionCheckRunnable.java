package com.duapps.gifmaker.ui.fragment;

import com.duapps.screen.recorder.main.recorder.floating.PermissionGuidanceWindow;

class PermissionCheckRunnable implements Runnable {
    final MainFunctionFragment fragment;

    PermissionCheckRunnable(MainFunctionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The flag is raised before the null check, so p() still runs its check even when h()
        // returns null and no window is shown.
        fragment.permissionRequested = true;
        if (fragment.h() == null) {
            return;
        }
        PermissionGuidanceWindow.getInstance(fragment.h()).setPromptType(
                PermissionGuidanceWindow.GuidanceType.USAGE_ACCESS);
        PermissionGuidanceWindow.getInstance(fragment.h()).show();
    }
}
