package com.duapps.gifmaker.ui.fragment;

import com.duapps.screen.recorder.main.recorder.floating.PermissionGuidanceWindow;

class PermissionCheckRunnable implements Runnable {
    final MainFunctionFragment fragment;

    PermissionCheckRunnable(MainFunctionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The flag is raised before the null check, so onResume() still runs its check even when
        // getContext() returns null and no window is shown.
        fragment.permissionRequested = true;
        if (fragment.getContext() == null) {
            return;
        }
        PermissionGuidanceWindow.getInstance(fragment.getContext()).setPromptType(
                PermissionGuidanceWindow.GuidanceType.USAGE_ACCESS);
        PermissionGuidanceWindow.getInstance(fragment.getContext()).show();
    }
}
