/*
 * Watermark overlay anchored at the bottom-right of its FrameLayout parent, holding the watermark
 * image with a close icon placed to its left. Tapping either image reports a close request to the
 * registered listener. applyVideoSize later resizes the image and moves the overlay so the
 * watermark sits where WatermarkSizer's fractions place it within a video of the given size.
 */
package com.duapps.screen.recorder.main.videos.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.duapps.screen.recorder.main.recorder.watermark.WatermarkSizer;
import com.duappsi.gif.emoji.gifmaster.R;

public class WaterMarkView extends FrameLayout implements View.OnClickListener {

    private ImageView watermarkView;
    private ImageView closeView;

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Root params are set first because applyVideoSize later casts them to
        // FrameLayout.LayoutParams and edits the margins in place.
        applyRootParams();

        watermarkView = new ImageView(getContext());
        layoutWatermarkView();
        watermarkView.setImageResource(R.drawable.durec_setting_watermark);
        watermarkView.setOnClickListener(this);
        addView(watermarkView);

        closeView = new ImageView(getContext());
        layoutCloseView();
        closeView.setImageResource(R.drawable.durec_edit_player_delete_icon_selector);
        closeView.setOnClickListener(this);
        addView(closeView);
    }

    private void applyRootParams() {
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.durec_water_mark_bottom_margin);
        params.rightMargin = params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.durec_water_mark_margin);
        setLayoutParams(params);
    }

    private void layoutWatermarkView() {
        int width = getResources().getDimensionPixelOffset(R.dimen.durec_water_mark_width);
        int height = getResources().getDimensionPixelOffset(R.dimen.durec_water_mark_height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        watermarkView.setLayoutParams(params);
    }

    private void layoutCloseView() {
        int wmWidth = getResources().getDimensionPixelOffset(R.dimen.durec_water_mark_width);
        int closeWith = getResources().getDimensionPixelOffset(R.dimen.durec_wm_close_size);
        int margin = getResources().getDimensionPixelOffset(R.dimen.durec_water_mark_margin);
        LayoutParams params = new LayoutParams(closeWith, closeWith);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        // A right margin of the watermark width plus twice the side margin pushes the icon to the
        // watermark's left with a gap. It uses the resource width of the watermark.
        params.rightMargin = wmWidth + margin*2;
        closeView.setLayoutParams(params);
    }

    private OnWaterMarkCloseClickListener listener;

    public interface OnWaterMarkCloseClickListener{
        void onCloseClick();
    }

    public void setOnWaterMarkCloseClickListener(OnWaterMarkCloseClickListener listener){
        this.listener = listener;
    }

    /**
     * Converts WatermarkSizer fractions into pixels. Width and height are fractions of the video
     * dimensions, the centres are fractions from the left and top, and each margin is the distance
     * from the right or bottom edge to the watermark's edge. Example: width 1000, sizer.width 0.2
     * and centerX 0.85 give wmWidth 200 and rightMargin 1000*0.15-100 = 50. Pixel values are
     * truncated toward zero, and a zero height makes the ratio infinite or NaN.
     */
    public void applyVideoSize(int videoWidth, int videoHeight){
        float ratio = videoWidth * 1f / videoHeight;
        WatermarkSizer sizer = new WatermarkSizer(ratio);

        float wmWidth = sizer.width * videoWidth;
        float wmHeight = sizer.height * videoHeight;

        float rightScreenMargin = videoWidth * (1 -sizer.centerX) - wmWidth / 2;
        float bottomScreenMargin = videoHeight *(1-sizer.centerY) - wmHeight  / 2;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) watermarkView.getLayoutParams();
        params.width = (int) wmWidth;
        params.height = (int) wmHeight;
        watermarkView.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) getLayoutParams();
        params.rightMargin = (int) (rightScreenMargin);
        params.bottomMargin = (int) (bottomScreenMargin);
        // Clears the side margin set by applyRootParams so that only the computed right margin
        // positions the overlay.
        params.leftMargin = 0;
        setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Both images count as the close target; with no listener the tap is ignored.
        if (v == closeView || v == watermarkView) {
            if (null != listener) {
                listener.onCloseClick();
            }
        }
    }

    public void setCloseVisible(boolean visible){
        closeView.setVisibility(visible? VISIBLE : GONE);
    }
}
