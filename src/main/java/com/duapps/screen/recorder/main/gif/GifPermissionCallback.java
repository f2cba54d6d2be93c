package com.duapps.screen.recorder.main.gif;

import android.content.Context;
import android.text.TextUtils;

import com.briromex.base.AppSettings;
import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.screen.recorder.main.recorder.permission.PermissionManager;
import com.duapps.screen.recorder.main.scene.result.RecordResultLauncher;
import com.duapps.screen.recorder.ui.ProgressAnimator;
import com.duapps.screen.recorder.util.ImageSaver;

/**
 * Runs when the save-progress animation finishes. It closes or resets the floating UI, then opens
 * the result screen for the saved GIF.
 */
class GifPermissionCallback implements ProgressAnimator.OnFinishListener {
    final GifFloatManager.GifSavedProgressWindow task;
    final Context context;

    GifPermissionCallback(GifFloatManager.GifSavedProgressWindow task, Context context) {
        this.task = task;
        this.context = context;
    }

    @Override
    public void onFinish() {
        // Either the float manager is stopped and the projection released, or the float, when
        // one exists, shows its start button again.
        if (AppSettings.isCloseFloatWindowOnScreenRecFinish()) {
            GifFloatManager.stop(task.context);
            PermissionManager.releaseProjection();
        } else if (GifFloatManager.floatWindow != null) {
            GifFloatManager.floatWindow.showFloatButton();
        }
        task.dismiss();
        //跳转至GIF保存成功主界面
        if (!TextUtils.isEmpty(task.gifPath)) {
            RecordResultLauncher.launch(context, task.gifPath);
            //保存至GIF专区
            ImageSaver.addImage(GIFMakerApp.getInstance(), task.gifPath, false);
        }
        // Reset only after the window is dismissed.
        task.progressShown = false;
    }
}
