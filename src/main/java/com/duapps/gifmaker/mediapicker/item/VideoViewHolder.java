/*
 * Grid cell for a video. It shows a frame thumbnail, the file name, the formatted duration and a
 * selection-order badge that can be tapped to toggle selection. bind reads selection state and
 * order from the shared adapter. onClick passes taps on the whole cell to the base class before
 * handling taps on the badge. Any item bound here with a non-empty path must be a VideoInfo, since
 * bind casts it.
 */
package com.duapps.gifmaker.mediapicker.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.duapps.gifmaker.mediapicker.MediaItem;
import com.duapps.gifmaker.mediapicker.adapter.MediaGridAdapter;
import com.duapps.gifmaker.mediapicker.data.VideoInfo;
import com.duapps.screen.recorder.util.TimeFormatter;
import com.duappsi.gif.emoji.gifmaster.R;

import java.io.File;

class VideoViewHolder extends BaseViewHolder {

    public TextView nameView;
    public TextView durationView;
    public ImageView thumbView;
    public TextView selectedView;
    private boolean selected;

    public VideoViewHolder(View itemView, MediaGridAdapter picker, boolean singleMode, boolean mSelectionMode, MediaGridAdapter.ItemClickListener mItemSelectListener, MediaGridAdapter.SelectionListener mSelectedCallback, MediaGridAdapter.ItemFilter mItemClickListener) {
        super(itemView, picker, singleMode, mSelectionMode, mItemSelectListener, mSelectedCallback, mItemClickListener);
        nameView = (TextView) itemView.findViewById(R.id.durec_video_name);
        durationView = (TextView) itemView.findViewById(R.id.durec_video_duration);
        thumbView = (ImageView) itemView.findViewById(R.id.durec_video_thumb);
        selectedView = (TextView) itemView.findViewById(R.id.durec_video_selected);
        // In single mode the badge is hidden but keeps its click listener.
        if (singleMode) {
            selectedView.setVisibility(View.GONE);
        }
        selectedView.setOnClickListener(this);
    }

    @Override
    public void bind(MediaItem item, int position) {
        super.bind(item, position);

        selected = picker.isSelected(this.item);
        if (selected) {
            // The badge shows a 1-based order, so the first selected item reads "1".
            int idx = picker.indexOfItem(this.item);
            String txt = String.valueOf(idx + 1);
            selectedView.setText(txt);
        } else {
            selectedView.setText("");
        }
        selectedView.setSelected(selected);
        thumbView.setSelected(selected);

        String videoPath = item.getPath();
        if (!TextUtils.isEmpty(videoPath)) {
            // Glide loads the video file and shows a frame sized to the video item width and
            // height. The no-thumb drawable serves as placeholder and as the error image.
            Glide.with(itemView.getContext()).load(new File(videoPath))
                    .centerCrop()
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .override(itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.__picker_video_item_width), itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.__picker_video_item_height))
                    .placeholder(R.drawable.__picker_video_no_thumb)
                    .error(R.drawable.__picker_video_no_thumb)
                    .into(thumbView);
            VideoInfo videoInfo = (VideoInfo) item;
            // A missing name is taken from the file name and written back into the item, so later
            // binds reuse it. For example, /sdcard/a/clip.mp4 becomes clip.mp4.
            if (TextUtils.isEmpty(videoInfo.getName())) {
                String name = new File(videoInfo.getPath()).getName();
                videoInfo.setName(name);
            }
            nameView.setText(videoInfo.getName());
            durationView.setText(TimeFormatter.formatDuration(((VideoInfo) item).getDuration()));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == selectedView) {
            // With no callback the toggle is always allowed.
            boolean agreeSel = selectionCallback != null ? selectionCallback.onSelectionRequest(item.getPath(), selected, picker.getSelectedItems()) : true;
            if (agreeSel) {
                picker.toggleSelection(item);
                picker.notifySelectionChanged();
            }
            if (selectionCallback != null) {
                // selected still holds the state from the last bind, so both callbacks get the
                // value from before this tap. onSelectionHandled runs even when the toggle was
                // refused.
                selectionCallback.onSelectionHandled(item.getPath(), selected, picker.getSelectedItems());
            }
        }
    }
}
