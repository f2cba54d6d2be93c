/*
 * Checks the caption dialog's input when confirm is clicked. If it is valid, this passes the text
 * and times to the listener and closes the dialog.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption;

import android.text.TextUtils;
import android.view.View;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duappsi.gif.emoji.gifmaster.R;

class ConfirmClickListener implements View.OnClickListener {
    final CaptionDialog dialog;

    ConfirmClickListener(CaptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        GifReport.textConfirm();
        String input = this.dialog.editText.getText().toString();
        if (TextUtils.isEmpty(input)) {
            ToastUtil.showToast(this.dialog.context, R.string.dugif_enter_text_prompt);
            return;
        }
        // Picker values are narrowed from long to int here.
        int startTime = (int) this.dialog.startTimePicker.getTime();
        int endTime = (int) this.dialog.endTimePicker.getTime();
        // Equal start and end times pass; only a start after the end is rejected.
        if (startTime > endTime) {
            ToastUtil.showLongToast(this.dialog.context, R.string.dugif_subtitles_time_warn);
            return;
        }
        // Set before onConfirm and dismiss so that the dismiss listener skips onCancel for this
        // close.
        this.dialog.confirmed = true;
        if (this.dialog.listener != null) {
            this.dialog.listener.onConfirm(input, startTime, endTime);
        }
        this.dialog.dialog.dismiss();
    }
}
