/*
 * Mirrors the seek bar's two cursors into the container. Each callback stores the new cursor value
 * as the start or end time and writes it, truncated to tenths, into the matching label. It then
 * refreshes the duration text from both stored times.
 */
package com.duapps.screen.recorder.main.videos.edit.ui;

import com.duapps.screen.recorder.util.TimeFormatter;

class RangeSeekBarListener implements RangeSeekBar.CursorChangeListener{
    final RangeSeekBarContainer container;

    RangeSeekBarListener(RangeSeekBarContainer container) {
        this.container = container;
    }

    @Override
    public void onLeftChanged(RangeSeekBar seekBar, long value, boolean moveByFinger) {
        container.startTime = value;
        // The bar's maximum is passed to the formatter as the reference length; without a bar the
        // value itself is used.
        long duration = container.seekBar == null? value : container.seekBar.getMax();
        // 截断到0.1秒
        long leftValue = container.startTime / 100 * 100;
        long rightValue = duration / 100 * 100;
        container.leftText.setText(TimeFormatter.formatTimeTenths(leftValue, rightValue));
        container.updateDurationText(container.startTime, container.endTime);
    }

    @Override
    public void onRightChanged(RangeSeekBar seekBar, long value, boolean moveByFinger) {
        // Same flow as onLeftChanged but for the end cursor. Integer division truncates, so 12345
        // ms gives 12300.
        container.endTime = value;
        long duration = container.seekBar == null? value : container.seekBar.getMax();
        // 截断到0.1秒
        long leftValue = container.endTime / 100 * 100;
        long rightValue = duration / 100 * 100;
        container.rightText.setText(TimeFormatter.formatTimeTenths(leftValue, rightValue));
        container.updateDurationText(container.startTime, container.endTime);
    }
}
