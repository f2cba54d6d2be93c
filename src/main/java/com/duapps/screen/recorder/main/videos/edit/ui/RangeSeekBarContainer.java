/*
 * Wraps a RangeSeekBar with text labels. After inflation it finds the first RangeSeekBar child and
 * the label views by id, registers its cursor listener on the bar, and makes the left and right
 * labels open a time picker for exact entry. The picked time goes back to the bar's selected
 * cursor and to the ContainerListener. updateDurationText shows the selected length and flags any
 * length over one minute.
 */
package com.duapps.screen.recorder.main.videos.edit.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.screen.recorder.main.videos.edit.timepicker.TimePickerDialog;
import com.duappsi.gif.emoji.gifmaster.R;

/**
 * A container view for RangeSeekbar, add more ui that works with the seekbar.
 *
 */

public class RangeSeekBarContainer extends RelativeLayout {
    private RangeSeekBar.CursorChangeListener seekListener = new RangeSeekBarListener(this);

    RangeSeekBar seekBar;
    TextView leftText;
    private TextView centerText;
    private TextView warnText;
    TextView rightText;

    long startTime;
    long endTime;

    ContainerListener listener;

    public RangeSeekBarContainer(Context context) {
        this(context, null);
    }

    public RangeSeekBarContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBarContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflation fails with IllegalStateException if no RangeSeekBar child exists; only the
        // first one found is used.
        findSeekBar();
        if(seekBar == null) {
            throw new IllegalStateException("You should container a RangeSeekBar");
        }

        findViews();
        if(leftText == null || centerText == null || rightText == null) {
            throw new IllegalStateException("You should container textview to display infos");
        }

        seekBar.addListener(seekListener);
    }

    private void findSeekBar() {
        int childCount = getChildCount();
        for(int i = 0; i < childCount; i ++) {
            View child = getChildAt(i);
            if(child instanceof RangeSeekBar) {
                seekBar = (RangeSeekBar) child;
                break;
            }
        }
    }

    private void findViews() {
        leftText = (TextView) findViewById(R.id.rangebar_container_lefttext);
        // The left and right labels are drawn underlined and open the time picker on click.
        leftText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        leftText.getPaint().setAntiAlias(true);
        leftText.setOnClickListener(new LeftCursorClickListener(this));

        centerText = (TextView) findViewById(R.id.rangebar_container_centertext);

        rightText = (TextView) findViewById(R.id.rangebar_container_righttext);
        rightText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        rightText.getPaint().setAntiAlias(true);
        rightText.setOnClickListener(new RightCursorClickListener(this));

        warnText = (TextView)findViewById(R.id.warn_for_too_long);
    }

    /**
     * Each call builds a new dialog; the callback records which side is being edited.
     */
    final void showTimePicker(boolean isLeft, int min, int max, int value) {
        TimePickerDialog picker = new TimePickerDialog(getContext());
        picker.setTime(min, max, value);
        picker.setOnTimeSetListener(new TimePickerCallback(this, isLeft));
        picker.show();
    }

    final void updateDurationText(long startTime, long endTime) {
        // Both times are truncated to tenths of a second before subtracting; e.g. start 1250 and
        // end 4380 give (43-12)*100 = 3100 ms, shown as 3.1s.
        long duration = (endTime / 100 - startTime / 100) * 100;
        centerText.setText(formatDuration(duration));
        // Only durations strictly above 60000 ms turn magenta and show the warning; INVISIBLE
        // keeps the warning's layout space.
        if(duration > 60 * 1000) {
            centerText.setTextColor(getResources().getColor(R.color.dugif_magenta));
            warnText.setVisibility(View.VISIBLE);
        } else {
            centerText.setTextColor(getResources().getColor(R.color.dugif_green));
            warnText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Formats milliseconds with a single tenths digit; minutes appear whenever hours do. E.g.
     * 3723400 gives 1h2m3.4s and 3600000 gives 1h0m0.0s.
     */
    public static String formatDuration(long duration) {
        int hours = (int) (duration / (1000 * 60 * 60));
        int minutes = (int) (duration / (1000 * 60)) % 60;
        int seconds = (int) (duration / 1000) % 60;
        // A single digit: tenths of a second.
        int miliseconds = (int) ((duration / 100) % 10);

        StringBuilder sb = new StringBuilder();
        if(hours > 0) {
            sb.append(hours);
            sb.append('h');
        }

        if(hours > 0 || minutes > 0) {
            sb.append(minutes);
            sb.append('m');
        }

        sb.append(seconds);
        sb.append('.');
        sb.append(miliseconds);
        sb.append('s');

        return sb.toString();
    }


    /**
     * onEditRequested fires when a label opens the picker; onValueEdited fires after a time is
     * picked.
     */
    public interface ContainerListener {
        void onValueEdited(boolean isLeft, int newValue);

        void onEditRequested(boolean isLeft);
    }

    public void setRangeSeekBarContainerListener(ContainerListener l) {
        listener = l;
    }
}
