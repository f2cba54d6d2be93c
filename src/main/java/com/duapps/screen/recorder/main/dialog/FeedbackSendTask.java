package com.duapps.screen.recorder.main.dialog;

/**
 * Runs on the send thread and posts the dialog's combined `content` through `sendFeedback`.
 */
class FeedbackSendTask implements Runnable {
    final FeedbackDialog dialog;

    FeedbackSendTask(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.sendFeedback(dialog.content);
    }
}
