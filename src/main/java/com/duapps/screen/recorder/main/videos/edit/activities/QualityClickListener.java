/*
 * Makes the quality views act as a single choice: a click deselects every view, selects the
 * clicked one, and stores its array index as the dialog's qualityIndex.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.view.View;

class QualityClickListener implements View.OnClickListener {
    final SavingSettingDialog dialog;
    final View[] qualityViews;

    QualityClickListener(SavingSettingDialog savingSettingDialog, View[] views) {
        this.dialog = savingSettingDialog;
        qualityViews = views;
    }

    @Override
    public void onClick(View v) {
        for (View view : qualityViews) {
            view.setSelected(false);
        }
        v.setSelected(true);
        // The index is stored only if v is in the array; otherwise qualityIndex keeps its old
        // value.
        for (int i = 0; i < qualityViews.length; ++i) {
            if (qualityViews[i] == v) {
                dialog.qualityIndex = i;
            }
        }
    }
}
