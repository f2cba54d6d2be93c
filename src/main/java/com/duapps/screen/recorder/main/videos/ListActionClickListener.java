/*
 * Opens the share popup that lists more targets: it calls validateActivityAlias first, reports the
 * tap, then shows the list captured when this listener was created.
 */
package com.duapps.screen.recorder.main.videos;

import android.view.View;

import com.duapps.gifmaker.util.GifReport;

import java.util.List;

class ListActionClickListener implements View.OnClickListener {

    final EditResultActivity activity;

    final List list;

    ListActionClickListener(EditResultActivity editResultActivity, List list) {
        this.activity = editResultActivity;
        this.list = list;
    }

    public void onClick(View view) {
        this.activity.validateActivityAlias();
        GifReport.shareMoreApps();
        this.activity.showSharePopup(this.list);
    }
}
