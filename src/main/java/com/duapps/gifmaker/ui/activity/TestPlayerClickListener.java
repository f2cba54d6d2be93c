/*
 * Click handler for the test player screen: it parses the start, end and current fields as
 * integers and passes them, in that order, to the start time picker's setTimeRange.
 */
package com.duapps.gifmaker.ui.activity;

import android.view.View;

class TestPlayerClickListener implements View.OnClickListener {

    final TestPlayerActivity activity;
    TestPlayerClickListener(TestPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An empty or non-numeric field makes parseInt throw NumberFormatException, and no range
        // is set.
        activity.startTimePicker.setTimeRange(
                Integer.parseInt(activity.startEdit.getEditableText()
                        .toString()), Integer.parseInt(activity.endEdit.getEditableText()
                .toString()), Integer.parseInt(activity.curEdit.getEditableText()
                .toString()));
    }


}
