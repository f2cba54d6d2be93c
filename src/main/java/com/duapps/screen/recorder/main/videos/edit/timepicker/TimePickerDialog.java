/*
 * Dialog that hosts a TimePickerView with confirm and cancel buttons. setTime passes the range and
 * starting value to the picker, confirm reports the picked time through OnTimeSetListener, and
 * dismiss also releases the picker's wheels.
 */
package com.duapps.screen.recorder.main.videos.edit.timepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.duapps.screen.recorder.ui.DuDialog;
import com.duappsi.gif.emoji.gifmaster.R;

public class TimePickerDialog extends DuDialog {

    TimePickerView picker;
    OnTimeSetListener listener;

    public TimePickerDialog(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.durec_time_picker_dialog_layout, null);
        picker = (TimePickerView) root.findViewById(R.id.time_picker_view);

        setCustomView(root);
        setPositiveButton(R.string.dugif_confirm, new OkClickListener(this));
        setNegativeButton(R.string.dugif_cancel, new CancelClickListener(this));
        setCanceledOnTouchOutside(true);

        // The width fits four wheel columns, three margins between them and padding on both sides;
        // for example, widths of 60, margins of 8 and padding of 16 pixels give 240 + 24 + 32 =
        // 296.
        int dialogWidth = 4 * context.getResources().getDimensionPixelSize(R.dimen.durec_time_pick_width)
                + 3 * context.getResources().getDimensionPixelSize(R.dimen.durec_time_pick_margin)
                + 2 * context.getResources().getDimensionPixelSize(R.dimen.durec_dialog_padding);
        setDialogWidth(dialogWidth);
    }

    final void clearState() {

    }

    public void setTime(int startTime, int endTime, int curTime) {
        // picker comes from the inflated layout by id; the null checks here and in dismiss skip it
        // when that lookup found nothing.
        if (picker != null) {
            picker.setTimeRange(startTime, endTime, curTime);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (picker != null) {
            picker.release();
        }
    }

    public void setOnTimeSetListener(OnTimeSetListener listener) {
        this.listener = listener;
    }

    public interface OnTimeSetListener {
        /**
         * Receives the picked time in milliseconds, narrowed to int from the picker's long value.
         */
        void onTimeSet(int curTimeMillis);
    }
}
