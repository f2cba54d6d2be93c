package com.duapps.screen.recorder.main.videos.edit.activities;

import android.view.View;

import com.duapps.gifmaker.util.GifReport;

class SaveClickListener2 implements View.OnClickListener {
    final BaseVideoEditActivity activity;

    SaveClickListener2(BaseVideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 0 is View.VISIBLE. Save is ignored while the loading overlay is up.
        if (((BaseVideoEditActivity) activity).loadingView.getVisibility() != 0) {
            GifReport.saveGifClick("edit");
            activity.onSaveClicked();
        }

    }
}
