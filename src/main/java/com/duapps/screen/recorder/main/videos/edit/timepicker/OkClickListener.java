/*
 * On the positive button, dismisses the dialog, which releases the picker. It then reports the
 * picker's current time as int milliseconds to the dialog's listener, if one is set, and finally
 * calls clearState.
 */
package com.duapps.screen.recorder.main.videos.edit.timepicker;

import android.content.DialogInterface;

class OkClickListener implements android.content.DialogInterface.OnClickListener {
    final TimePickerDialog dialog;

    OkClickListener(TimePickerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();

        if (this.dialog.listener != null) {
            this.dialog.listener.onTimeSet((int) this.dialog.picker.getTime());
        }
        this.dialog.clearState();
    }
}
