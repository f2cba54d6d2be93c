/*
 * Speed tab with a seek bar whose progress maps exponentially to a playback speed factor.
 * SpeedSeekBarListener turns each progress change into a speed, shows it on the label and saves it
 * on the activity. A progress of 75 is what isChanged treats as unchanged.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duapps.screen.recorder.main.videos.edit.activities.EditTabPage;
import com.duapps.screen.recorder.main.videos.edit.activities.VideoEditActivity;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.Locale;

/**
 * 设置播放速度页面？
 */

public class SpeedChangePage extends EditTabPage {
    final VideoEditActivity activity;
    private TextView factorText;
    private SeekBar speedSeekBar;

    public SpeedChangePage(final VideoEditActivity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View inflate = inflater.inflate(getRootLayout(), this);
        initViews(inflate);
    }

    private int getRootLayout() {
        return R.layout.du_fragment_video_speed_change;
    }

    private void initViews(View parent) {
        factorText = (TextView) findViewById(R.id.du_edit_factor);
        speedSeekBar = (SeekBar) findViewById(R.id.du_edit_speed_seekbar);
        speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekBarListener(this));
        // This is set after the listener is attached, so a change to 75 runs the listener and
        // shows and saves the starting speed.
        speedSeekBar.setProgress(75);
    }

    @Override
    public void onPlayerReady() {
    }

    /**
     * 显示视频速度
     *
     * @param speed 速度倍数
     */
    void showSpeed(float speed) {
        // Locale.US keeps a dot as the decimal separator, for example 1.41x.
        factorText.setText(String.format(Locale.US, "%.2fx", speed));
    }

    @Override
    public String getTabName() {
        return "speed_page";
    }

    @Override
    public void onReset() {

    }

    @Override
    public boolean isChanged() {
        // Compares against the same 75 set in initViews, so both values must change together.
        return speedSeekBar.getProgress() != 75;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    static float progressToSpeed(int progress, int max) {
        // speed = 2^(2*progress/max - 1), so 0 gives 0.5x, max/2 gives 1x and max gives 2x. With a
        // max of 100, a progress of 75 gives about 1.41x. A max of 0 makes the exponent
        // non-finite.
        return (float) Math.pow(2.0D, progress * 2.0F / max - 1.0F);
    }
}
