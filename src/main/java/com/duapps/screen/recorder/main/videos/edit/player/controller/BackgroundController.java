/*
 * Shows the edit state's background bitmap behind the video. When BaseController hands it a state,
 * it gives the player a full-size ImageView holding that bitmap. When the state has no bitmap, it
 * clears the player's background. The view is made once and reused across updates.
 */
package com.duapps.screen.recorder.main.videos.edit.player.controller;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.duapps.screen.recorder.main.videos.edit.player.VideoRenderPlayer;

/**
 * 背景图片的控制
 */
public class BackgroundController extends BaseController {

    /**
     * Created lazily on the first update that has a bitmap, and kept for later updates.
     */
    private ImageView backgroundView;

    public BackgroundController(VideoRenderPlayer player) {
        super(player);
    }

    @Override
    protected void onUpdate(VideoEditInfo editInfo) {
        if (!enabled) {
            return;
        }
        // Reads the stored editState; when called through setEditState it is the same object as
        // the argument.
        if (editState == null || editState.bgImageInfo == null
                || editState.bgImageInfo.bgBitmap == null) {
            player.setBackgroundView(null);
        } else {
            if (backgroundView == null) {
                backgroundView = createBackgroundView();
            }
            backgroundView.setImageBitmap(editState.bgImageInfo.bgBitmap);
            player.setBackgroundView(backgroundView);
        }
    }

    private ImageView createBackgroundView() {
        ImageView view = new ImageView(player.getContext());
        view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the bitmap to fill the whole player, ignoring its aspect ratio.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }
}
