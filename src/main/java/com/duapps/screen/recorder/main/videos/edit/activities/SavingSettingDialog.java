/*
 * Dialog for choosing GIF frame rate, output size and quality before export. Sliders and quality
 * views write through their listeners into the package-visible fields fps, width, height and
 * qualityIndex. SavingPositiveListener hands those fields to the SaveSettingListener when the user
 * saves. setSourceSize and setFps use the seek bars built in the constructor, and each routes its
 * value through the same change methods the sliders use, so the labels and fields stay in step.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duapps.screen.recorder.ui.DuDialog;
import com.duapps.screen.recorder.util.ImageSize;
import com.duapps.screen.recorder.util.SizeLimitUtil;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.Locale;

class SavingSettingDialog extends DuDialog {
    private SeekBar resolutionSeekBar;
    private SeekBar fpsSeekBar;
    int width;
    int height;
    SaveSettingListener listener;
    int fps;
    private int minFps = 10;
    private int maxSide = 480;
    /**
     * Source size after SizeLimitUtil limiting; the resolution slider scales from these values.
     */
    private int videoWidth;
    private int videoHeight;
    int qualityIndex;
    private View dialogView;
    private int sourceWidth;
    private int sourceHeight;
    /**
     * Frame rate as requested, before the cap of 20.
     */
    private int requestedFps;

    public SavingSettingDialog(Context context) {
        super(context);
        setTitle(R.string.dugif_save_setting_dialog_title);
        setCloseButtonVisible(true);
        setDialogWidth(context.getResources().getDimensionPixelOffset(R.dimen.dugif_saving_dialog_width));
        setOnCancelListener(new SavingCancelListener(this));
        setPositiveButton(R.string.dugif_save, new SavingPositiveListener(this));

        dialogView = LayoutInflater.from(context).inflate(R.layout.du_dialog_saving_settings, new FrameLayout(context), false);

        View[] views = new View[]{dialogView.findViewById(R.id.quality_high), dialogView.findViewById(R.id.quality_medium), dialogView.findViewById(R.id.quality_low)};
        // Index 0 is the quality_high view, so high quality starts selected.
        qualityIndex = 0;
        views[qualityIndex].setSelected(true);
        QualityClickListener clickListener = new QualityClickListener(this, views);
        for (View v : views) {
            v.setOnClickListener(clickListener);
        }
        resolutionSeekBar = (SeekBar) dialogView.findViewById(R.id.resolution_seekbar);
        // Slider range 0..100, which onResolutionChanged maps to 10%..100% of the limited size.
        resolutionSeekBar.setMax(100);
        resolutionSeekBar.setProgress(100);
        resolutionSeekBar.setOnSeekBarChangeListener(new ResolutionSeekListener(this));
        fpsSeekBar = (SeekBar) dialogView.findViewById(R.id.fps_seekbar);
        // With fps = progress + 1, a max of 19 gives 1..20 fps.
        fpsSeekBar.setMax(19);
        fpsSeekBar.setOnSeekBarChangeListener(new FpsSeekListener(this));
        setCustomView(dialogView);
    }

    public void setFps(int fps) {
        this.requestedFps = fps;
        // Capped at the slider's top; for example, 30 becomes 20 and sets progress 19.
        this.fps = Math.min(20, this.requestedFps);
        // ProgressBar.setProgress does not notify when the progress is unchanged, so the handler
        // is called directly to refresh the label.
        if (this.fps - 1 == fpsSeekBar.getProgress()) {
            onFpsChanged(this.fps - 1);
        } else {
            fpsSeekBar.setProgress(this.fps - 1);
        }
    }

    final void onResolutionChanged(int i) {
        // Maps 0..100 to a factor of 0.1..1.0. Progress 50 gives about 0.55, so a 1000x500 source
        // comes out near 550x275, rounded up.
        float per = i / 100.0f * 0.9f + 0.1f;
        height = (int) Math.ceil(videoHeight * per);
        width = (int) Math.ceil(videoWidth * per);
        showResolution(dialogView, width, height);
    }

    final void onFpsChanged(int progress) {
        // Slider positions 0..19 become 1..20 fps.
        fps = progress + 1;
        showFps(dialogView, fps);
    }

    private void showFps(View dialogView, int fps) {
        String fmt = dialogView.getResources().getString(R.string.dugif_nfps_fmt);
        String text = String.format(Locale.ENGLISH, fmt, fps);
        TextView fpsValue = (TextView) dialogView.findViewById(R.id.fps_value);
        fpsValue.setText(text);
    }

    private void showResolution(View dialogView, int width, int height) {
        String text = width + "x" + height;
        TextView resolutionValue = (TextView) dialogView.findViewById(R.id.resolution_value);
        resolutionValue.setText(text);
    }

    public void setListener(SaveSettingListener listener) {
        this.listener = listener;
    }

    interface SaveSettingListener {

        void onSettingsChosen(int fps, int width, int height, int qualityIndex);
    }


    public void setSourceSize(int width, int height) {
        this.sourceWidth = width;
        this.sourceHeight = height;
        // The slider math uses the size SizeLimitUtil returns, not the raw source size.
        ImageSize imageSize = SizeLimitUtil.getImageSize(new ImageSize(width, height));
        videoWidth = imageSize.getWidth();
        videoHeight = imageSize.getHeight();
        int maxResolutionProgress = resolutionSeekBar.getMax();
        int resolutionProgress;
        // Start with the shorter side scaled down to 480 px
        if (Math.min(videoHeight, videoWidth) > 480) {
            // Inverse of onResolutionChanged. For a limited size of 960x720, scale is 1.5, and
            // 100*(0.667-0.1)/0.9 is about 62.96, which truncates to 62.
            float scale = Math.min(videoHeight, videoWidth) / 480f;
            resolutionProgress = (int) (maxResolutionProgress * (1f / scale - 0.1) / 0.9);
            // These values are overwritten when onResolutionChanged runs below from the truncated
            // progress, so 960x720 ends near 632x474 rather than 640x480.
            this.width = (int) (videoWidth / scale);
            this.height = (int) (videoHeight / scale);
        } else {
            this.width = videoWidth;
            this.height = videoHeight;
            resolutionProgress = maxResolutionProgress;
        }
        // When the progress is unchanged, the handler is called directly, because setProgress
        // would not notify.
        if (resolutionSeekBar.getProgress() == resolutionProgress) {
            onResolutionChanged(resolutionProgress);
        } else {
            resolutionSeekBar.setProgress(resolutionProgress);
        }

    }
}
