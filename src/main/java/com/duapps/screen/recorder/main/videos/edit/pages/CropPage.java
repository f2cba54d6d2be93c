/*
 * Crop tab page that stores the crop as fractions (0 to 1) of the player surface in cropRect.
 * PlayerSizeListener records the surface size and scales cropRect into pixels to rebuild the
 * CropImageView overlay. CropImageViewListener sends edited pixel rects back through
 * updateCropFromRect, which converts them to fractions and saves them on the activity. While the
 * tab is shown the activity renders the full frame; on hide it applies cropRect.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.duapps.screen.recorder.main.crop.view.CropImageView;
import com.duapps.screen.recorder.main.crop.view.CropWindow;
import com.duapps.screen.recorder.main.videos.edit.activities.EditTabPage;
import com.duapps.screen.recorder.main.videos.edit.activities.VideoEditActivity;
import com.duapps.screen.recorder.main.videos.edit.player.VideoEditPlayer;
import com.duappsi.gif.emoji.gifmaster.R;

/**
 * 剪切页面？
 */

public class CropPage extends EditTabPage {
    final VideoEditActivity activity;
    // 剪切的部分
    RectF cropRect;

    /**
     * Surface size in pixels, set by PlayerSizeListener. Both stay 0 until the first size
     * callback, and updateCropFromRect ignores edits while either is 0.
     */
    int videoWidth;
    int videoHeight;

    private final VideoEditPlayer player;

    public CropPage(VideoEditActivity activity, VideoEditPlayer player) {
        super(activity);
        this.player = player;
        this.activity = activity;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View inflate = inflater.inflate(getRootLayout(), this);
        initViews(inflate);
    }

    private int getRootLayout() {
        return R.layout.du_fragment_video_crop;
    }

    private void initViews(View parent) {
        TextView confirm = (TextView) findViewById(R.id.confirm);
        confirm.setOnClickListener(new CropConfirmClickListener(this));

        // The rect is copied rather than shared, so later edits to cropRect leave FULL_CROP_RECT
        // untouched.
        cropRect = new RectF(FULL_CROP_RECT);
        cropView = new CropImageView(getContext());
        cropView.setOnCropImageViewListener(new CropImageViewListener(this));
        PlayerSizeListener listener = new PlayerSizeListener(this);
        // The overlay starts hidden and only appears when the tab is shown.
        cropView.setVisibility(INVISIBLE);
        player.addOverlayView(cropView);
        player.addViewSizeListener(listener);
    }

    @Override
    public String getTabName() {
        return "crop_page";
    }

    @Override
    public void onReset() {

    }

    public static final RectF FULL_CROP_RECT = new RectF(0.0F, 0.0F, 1.0F, 1.0F);

    CropImageView cropView;

    @Override
    public void onPlayerReady() {

    }

    @Override
    public void onShow() {
        cropView.setVisibility(VISIBLE);
        // While editing, the player shows the whole frame so the crop window can be placed over
        // it. The chosen crop is applied again in onHide.
        activity.applyCrop(FULL_CROP_RECT);
        activity.enterTextEdit();
    }

    @Override
    public void onHide() {
        cropView.setVisibility(INVISIBLE);
        activity.applyCrop(cropRect);
        activity.exitTextEdit();
    }

    final void applyCropRect(Rect containerSize, RectF cropRect) {
        cropView.clearCropWindow();
        cropView.initCropWindow(containerSize, cropRect);
        cropView.setHandleLocation(CropWindow.CornerMode.In);
        cropView.setLimitSize(true);
    }



    void updateCropFromRect(Rect rect) {
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            // Converts pixels to fractions; for example, a left of 270 on a 1080-wide surface
            // gives 0.25.
            this.cropRect.left = rect.left * 1.0F / this.videoWidth;
            this.cropRect.right = rect.right * 1.0F / this.videoWidth;
            this.cropRect.top = rect.top * 1.0F / this.videoHeight;
            this.cropRect.bottom = rect.bottom * 1.0F / this.videoHeight;
            activity.saveCropInfo(this.cropRect, isChanged());
        }
    }

    /**
     * Returns the live field rather than a copy, so callers see later edits.
     */
    public RectF getCropInfo() {
        return cropRect;
    }

    @Override
    public boolean isChanged() {
        // This is an exact float comparison. A window covering the whole 1080x1920 surface maps to
        // exactly 0,0,1,1 and counts as unchanged.
        return !cropRect.equals(FULL_CROP_RECT);
    }

}
