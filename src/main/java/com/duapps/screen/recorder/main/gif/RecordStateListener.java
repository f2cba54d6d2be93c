/*
 * Drives the UI through one recording. onStart switches the float to its recording look and shows
 * the top bar, and onTick fills that bar. onStopped swaps it for the save bar, which onProgress
 * and onComplete animate, and onError drops the save bar and restores the start button. The
 * screen-off receiver and shake listener are registered in onStart and removed on stop or error,
 * and the notification is refreshed at both start and stop.
 */
package com.duapps.screen.recorder.main.gif;

import android.graphics.Bitmap;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.NotificationService;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duapps.screen.recorder.util.FileHelper;
import com.briromex.base.AppSettings;
import com.briromex.base.concurrent.DelayedTaskHelper;
import com.briromex.base.log.Logger;
import com.duappsi.gif.emoji.gifmaster.R;

class RecordStateListener implements GifRecorder.GifRecorderListener {
    final GifFloatManager.GifFloatView floatView;
    final GifFloatManager.GifRecordingProgressWindow recordingWindow;
    /**
     * Wall-clock time of the previous onProgress call; 0 until the first call.
     */
    private long lastGifTime;

    RecordStateListener(GifFloatManager.GifFloatView floatWindow, GifFloatManager.GifRecordingProgressWindow progressWindow) {
        floatView = floatWindow;
        recordingWindow = progressWindow;
        lastGifTime = 0;
    }

    @Override
    public void onStart() {
        Logger.info("GifFloatWindowManager", "onRecordStart");
        // Set before updateDisplayState, so show() in that method sees recording true and can hide
        // the float if the setting asks.
        floatView.recording = true;
        floatView.updateDisplayState();
        recordingWindow.show();
        floatView.addShakeListener();
        NotificationService.update(floatView.context);
        floatView.registerScreenOffReceiver();
    }

    @Override
    public void onTick(int timePassed) {
        Logger.info("GifFloatWindowManager", "progress:" + timePassed);
        recordingWindow.setProgress(timePassed);
    }

    @Override
    public void onStopped(int state) {
        Logger.info("GifFloatWindowManager", "onRecordEnd");
        floatView.unregisterScreenOffReceiver();
        floatView.recording = false;
        // Only state 2 gets the time-limit toast, posted to the UI thread.
        if (state == 2) {
            DelayedTaskHelper.runOnUiThread(new TimeLimitToastTask(this));
        }
        recordingWindow.dismiss();
        // The recording bar is replaced by the save bar. The float hides all its views until the
        // save bar ends or onError.
        floatView.savedWindow.show();
        floatView.hideAllViews();
        floatView.removeShakeListener();
        NotificationService.update(floatView.context);
    }

    @Override
    public void onProgress(int progress) {
        Logger.info("GifFloatWindowManager", "onGifCreating" + progress);
        // Animates over the gap since the last call, or 1000 ms the first time: calls at t=0 and
        // t=400 ms animate for 1000 ms and 400 ms.
        long duration = lastGifTime > 0 ? System.currentTimeMillis() - lastGifTime : 1000;
        floatView.savedWindow.updateProgress(progress, duration);
        lastGifTime = System.currentTimeMillis();
    }

    @Override
    public void onComplete(String path, Bitmap bitmap) {
        Logger.info("GifFloatWindowManager", "onGifCreated");
        GifReport.recordTime(FileHelper.getGifDuration(path));
        GifReport.recordQuality(AppSettings.getScreenRecResolution(), AppSettings.getScreenRecFps());
        floatView.savedWindow.setGifPath(path);
        floatView.savedWindow.setThumbnail(bitmap);
        // Forces the bar to 100 in 100 ms, whatever progress was last reported.
        floatView.savedWindow.updateProgress(100, 100);
        GifReport.reportGifInfo("screen", path);
    }

    @Override
    public void onError(int errorCode) {
        // Error code 1 is reported as too_short; every other code is reported as UNKNOW.
        String codeStr = "UNKNOW";
        switch (errorCode) {
            case 1:
                codeStr = "too_short";
                break;
            default:
                break;
        }
        GifReport.transFail(codeStr);
        floatView.savedWindow.dismiss();
        ToastUtil.showLongToast(GIFMakerApp.getInstance(), R.string.dugif_fail_save_gif);
        floatView.showFloatButton();
        floatView.removeShakeListener();
    }
}
