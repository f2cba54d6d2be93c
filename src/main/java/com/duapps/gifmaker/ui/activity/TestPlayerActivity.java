/*
 * Test screen with start, current and end text fields, a time picker and a confirm button whose
 * clicks go to TestPlayerClickListener; a static FrameSource controller is released when the
 * screen stops.
 */
package com.duapps.gifmaker.ui.activity;

import android.widget.EditText;

import com.duapps.gifmaker.frame.FrameSource;
import com.duapps.screen.recorder.main.videos.edit.timepicker.TimePickerView;
import com.duappsi.gif.emoji.gifmaster.R;

public class TestPlayerActivity extends BaseActivity {
    /**
     * Static, so a single controller is shared by every instance of this activity; onStop releases
     * it but leaves the reference in place.
     */
    private static FrameSource playerController;
    EditText startEdit;
    EditText endEdit;
    EditText curEdit;
    TimePickerView startTimePicker;

    /**
     * An empty override that does not call super, so this screen does no after-create work of its
     * own.
     */
    @Override
    protected void onAfterCreate() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_player_test);
        startEdit = (EditText) findViewById(R.id.start_edit);
        curEdit = (EditText) findViewById(R.id.cur_edit);
        endEdit = (EditText) findViewById(R.id.end_edit);
        startTimePicker = (TimePickerView) findViewById(R.id.start_time_picker);
        // The confirm button is wired after all four views have been looked up, so the listener
        // can reach them through this activity.
        findViewById(R.id.confirm).setOnClickListener(new TestPlayerClickListener(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The static controller, when one is set, is released on every stop, not only on destroy.
        if (playerController != null) {
            playerController.release();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public String getActivityAlias2() {
        return "player测试";
    }

}
