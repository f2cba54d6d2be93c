package com.duapps.screen.recorder.main.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables Send only while the feedback text is not empty.
 */
class FeedbackTextWatcher implements TextWatcher {
    final FeedbackDialog dialog;

    FeedbackTextWatcher(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        dialog.sendButton.setEnabled(s.length() > 0);
    }
}
