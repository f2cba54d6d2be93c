/*
 * Shows the time-limit-reached toast; RecordStateListener posts it to the UI thread when recording
 * stops with state 2.
 */
package com.duapps.screen.recorder.main.gif;

import com.duapps.screen.recorder.ui.ToastUtil;
import com.duappsi.gif.emoji.gifmaster.R;

class TimeLimitToastTask implements Runnable {
    final RecordStateListener listener;

    TimeLimitToastTask(RecordStateListener recordStateListener) {
        listener = recordStateListener;
    }

    @Override
    public void run() {
        ToastUtil.showToast(R.string.dugif_hint_for_end_for_time_limit_reached);
    }
}
