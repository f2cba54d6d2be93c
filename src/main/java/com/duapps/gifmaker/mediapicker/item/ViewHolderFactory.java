/*
 * Creates the grid cell holder for a view type. The video type gets a VideoViewHolder and the
 * image type a PhotoViewHolder. Each is inflated from its own layout and given the same adapter,
 * mode flags and callbacks.
 */
package com.duapps.gifmaker.mediapicker.item;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.duapps.gifmaker.mediapicker.MediaItem;
import com.duapps.gifmaker.mediapicker.adapter.AdapterMarker;
import com.duapps.gifmaker.mediapicker.adapter.MediaGridAdapter;
import com.duappsi.gif.emoji.gifmaster.R;

public class ViewHolderFactory {
    public static AdapterMarker create(MediaGridAdapter picker, ViewGroup parent, int viewType, boolean singleMode, boolean mSelectionMode, MediaGridAdapter.ItemClickListener mItemSelectListener, MediaGridAdapter.SelectionListener mSelectedCallback, MediaGridAdapter.ItemFilter mItemClickListener) {
        BaseViewHolder holder;
        if (viewType == MediaItem.MediaType.VIDEO.value) {
            holder = new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.__picker_video_item, null), picker, singleMode, mSelectionMode, mItemSelectListener, mSelectedCallback, mItemClickListener);
        } else if (viewType == MediaItem.MediaType.IMAGE.value) {
            holder = new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.__picker_item_photo, null), picker, singleMode, mSelectionMode, mItemSelectListener, mSelectedCallback, mItemClickListener);
        } else {
            // Any view type matching neither the video nor the image value fails here instead of
            // producing a holder.
            throw new IllegalArgumentException("viewType is invalid!");
        }
        return holder;
    }
}
