package com.duapps.gifmaker.autoemoji;

import com.duapps.gifmaker.autoemoji.appmanager.StepCallback;
import com.duapps.gifmaker.autoemoji.cache.StatsReporter;
import com.briromex.base.log.Logger;

/**
 * Reports the outcome of one send to stats and closes the cover window, whether the send succeeded
 * or failed.
 */
class FloatingSendCallback implements StepCallback {

    final SaveCallback saveCallback;

    FloatingSendCallback(SaveCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    @Override
    public void onStarted() {
        Logger.info("FloatingWindow", "start send");
    }

    @Override
    public void onFinished() {
        Logger.info("FloatingWindow", "send success!");
        // Elapsed time runs from the save callback's start time, so it covers the whole send.
        StatsReporter.reportSend("success", "success",
                saveCallback.holder.getWindow().keyword,
                System.currentTimeMillis() - saveCallback.startTime);
        EmojiFloatingWindow.dismiss(saveCallback.holder.cover);
    }

    @Override
    public void onFailed(String reason) {
        Logger.info("FloatingWindow", "failed !" + reason);
        // A failure is reported twice: once on its own, and once in the general send event with
        // the reason.
        StatsReporter.reportSendFail(saveCallback.holder.getWindow().keyword, reason);
        StatsReporter.reportSend("failed", reason,
                saveCallback.holder.getWindow().keyword,
                System.currentTimeMillis() - saveCallback.startTime);
        EmojiFloatingWindow.dismiss(saveCallback.holder.cover);
    }
}
