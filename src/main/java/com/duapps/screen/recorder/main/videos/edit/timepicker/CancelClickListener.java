/*
 * Dismisses the time picker dialog when its negative button is pressed; TimePickerDialog.dismiss
 * also releases the picker's wheels.
 */
package com.duapps.screen.recorder.main.videos.edit.timepicker;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    final TimePickerDialog dialog;

    CancelClickListener(TimePickerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
