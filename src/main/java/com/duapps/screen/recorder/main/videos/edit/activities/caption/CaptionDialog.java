/*
 * Builds a caption editor dialog with a text field, start and end time pickers and cancel and
 * confirm buttons, and reports the outcome to an OnCaptionListener. Each control's behaviour lives
 * in a small package-private listener class. That class keeps a reference back to this object and
 * reads its package-private fields directly. The confirmed flag is shared state:
 * ConfirmClickListener sets it before dismissing. DismissListener calls onCancel on any dismissal
 * where the flag is still false, so every other way of closing the dialog ends as onCancel.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briromex.base.ui.font.TypefaceHelper;
import com.duapps.screen.recorder.main.videos.edit.timepicker.TimePickerView;
import com.duapps.screen.recorder.ui.DuDialog;
import com.duappsi.gif.emoji.gifmaster.R;

public class CaptionDialog {
    public interface OnCaptionListener {
        void onConfirm(String caption, int start, int end);
        void onCancel();
    }

    DuDialog dialog;
    EditText editText;
    TimePickerView startTimePicker;
    TimePickerView endTimePicker;
    OnCaptionListener listener;
    private TextView titleView;
    /**
     * Only ConfirmClickListener sets this, and nothing here clears it, so once it is set, later
     * dismissals of the same instance skip onCancel.
     */
    boolean confirmed;
    Context context;

    public CaptionDialog(Context context) {
        this.context = context;
        dialog = new DuDialog(context);
        View dialogView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.durec_caption_add_or_edit, null);
        dialog.setCustomView(dialogView);
        initViews(dialogView);
        dialog.setCloseButtonVisible(false);
        dialog.setCanceledOnTouchOutside(true);
        // Every dismissal, whether from the cancel button, a touch outside or dismiss(), goes
        // through this listener, which is where onCancel is raised.
        dialog.setOnDismissListener(new DismissListener(this));
    }

    private void initViews(View root) {
        titleView = (TextView) root.findViewById(R.id.durec_caption_dialog_title);
        titleView.setText(R.string.dugif_add_text);
        editText = (EditText) root.findViewById(R.id.durec_caption_dialog_edittext);
        editText.setTypeface(TypefaceHelper.get(editText.getContext(), 1));
        editText.setOnFocusChangeListener(new FocusListener(this));
        editText.setOnTouchListener(new TouchListener(this));
        root.findViewById(R.id.durec_caption_dialog_edittext_clear).setOnClickListener(new ClearClickListener(this));
        startTimePicker = (TimePickerView) root.findViewById(R.id.start_time_picker);
        startTimePicker.setOnTimeChangedListener(new StartTimeChangeListener(this));
        endTimePicker = (TimePickerView) root.findViewById(R.id.end_time_picker);
        endTimePicker.setOnTimeChangedListener(new EndTimeChangeListener(this));
        View negBtn = root.findViewById(R.id.neg_btn);
        negBtn.setOnClickListener(new CancelClickListener(this));
        View posBtn = root.findViewById(R.id.pos_btn);
        posBtn.setOnClickListener(new ConfirmClickListener(this));
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setTitle(int stringRes) {
        setTitle(context.getResources().getString(stringRes));
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Hands the picker its allowed range and current value; ConfirmClickListener later reads the
     * chosen value and narrows it from long to int.
     */
    public void setStartTime(long startTime, long endTime, long curTime) {
        startTimePicker.setTimeRange(startTime, endTime, curTime);
    }

    public void setEndTime(long startTime, long endTime, long curTime) {
        endTimePicker.setTimeRange(startTime, endTime, curTime);
    }

    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
            // Moves the cursor to the end of the new text so that typing appends to it.
            editText.setSelection(text.length());
            editText.invalidate();
        }
    }

    public void setListener(OnCaptionListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
