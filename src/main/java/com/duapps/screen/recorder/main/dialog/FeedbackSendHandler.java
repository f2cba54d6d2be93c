/*
 * Turns the send result into a toast on the looper thread: message 0 shows the failure text, and
 * any other value shows the success text.
 */
package com.duapps.screen.recorder.main.dialog;

import android.os.Handler;
import android.os.Message;

import com.duapps.screen.recorder.ui.ToastUtil;
import com.duappsi.gif.emoji.gifmaster.R;

class FeedbackSendHandler extends Handler {
    final FeedbackDialog dialog;

    FeedbackSendHandler(FeedbackDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int resId = msg.what == 0 ? R.string.dugif_feedback_send_fail : R.string.dugif_feedback_send_ok;
        ToastUtil.showToast(dialog.context, resId);
    }
}
