/*
 * Grid cell for an image. It draws a thumbnail, a selection-order badge and a light mask over
 * selected images, and lets the user toggle selection through a separate click area. Selection
 * state and badge number are read from the shared adapter in bind, so a cell shows new selection
 * state only after it is bound again. Taps on the whole cell go through the base class; taps on
 * the click area are handled here.
 */
package com.duapps.gifmaker.mediapicker.item;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.mediapicker.MediaItem;
import com.duapps.gifmaker.mediapicker.adapter.MediaGridAdapter;
import com.duappsi.gif.emoji.gifmaster.R;

import java.io.File;

class PhotoViewHolder extends BaseViewHolder {
    protected ImageView photoView;
    protected TextView selectedCountView;
    protected View clickArea;
    private boolean selected;

    public PhotoViewHolder(View itemView, MediaGridAdapter picker, boolean singleMode, boolean mSelectionMode, MediaGridAdapter.ItemClickListener mItemSelectListener, MediaGridAdapter.SelectionListener mSelectedCallback, MediaGridAdapter.ItemFilter mItemClickListener) {
        super(itemView, picker, singleMode, mSelectionMode, mItemSelectListener, mSelectedCallback, mItemClickListener);
        photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
        selectedCountView = (TextView) itemView.findViewById(R.id.v_selected);
        clickArea = itemView.findViewById(R.id.click_area);
        // In single mode the badge and the click area are hidden, though the click area still gets
        // this listener.
        if (singleMode) {
            selectedCountView.setVisibility(View.GONE);
            clickArea.setVisibility(View.GONE);
        }
        clickArea.setOnClickListener(this);
    }


    @Override
    public void bind(MediaItem item, int position) {
        super.bind(item, position);

        selected = picker.isSelected(this.item);
        if (selected) {
            // Badge numbers are 1-based: index 0 shows "1". Index 99 shows "100", and from 100 on
            // the smaller text size is used.
            int idx = picker.indexOfItem(this.item) + 1;
            String txt = String.valueOf(idx);
            selectedCountView.setText(txt);
            float textSize = selectedCountView.getResources().getDimensionPixelSize(R.dimen.dugif_picker_selected_count_text_size);
            float smallSize = selectedCountView.getResources().getDimensionPixelSize(R.dimen.dugif_picker_selected_count_text_size_small);
            if (idx >= 100) {
                selectedCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
            } else {
                selectedCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        } else {
            selectedCountView.setText("");
        }
        selectedCountView.setSelected(selected);
        photoView.setSelected(selected);
        if (selected) {
            int maskColor = GIFMakerApp.getInstance().getResources().getColor(R.color.dugif_white_30percent_transparent);
            photoView.setColorFilter(maskColor);
        } else {
            // Color 0 is a fully transparent filter. It leaves the image unchanged and clears any
            // mask left from an earlier bind.
            photoView.setColorFilter(0);
        }

        String imagePath = item.getPath();
        if (!TextUtils.isEmpty(imagePath)) {
            // The image is decoded as a square, using the video item width for both sides. A
            // half-size thumbnail appears first.
            Glide.with(itemView.getContext()).load(new File(imagePath))
                    .asBitmap()
                    .centerCrop()
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .override(itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.__picker_video_item_width), itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.__picker_video_item_width))
                    .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                    .error(R.drawable.__picker_ic_photo_black_48dp)
                    .into(photoView);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == clickArea) {
            // selected is set only in bind, so both callbacks get the state from the last bind.
            // With no callback the toggle is allowed. onSelectionHandled runs whether or not the
            // toggle was allowed.
            boolean agreeSel = selectionCallback != null ? selectionCallback.onSelectionRequest(item.getPath(), selected, picker.getSelectedItems()) : true;
            if (agreeSel) {
                picker.toggleSelection(item);
                picker.notifySelectionChanged();
            }
            if (selectionCallback != null) {
                selectionCallback.onSelectionHandled(item.getPath(), selected, picker.getSelectedItems());
            }

        }
    }
}
