/*
 * Shared base for media grid cells: it stores the bound item and position and reacts to taps on
 * the whole cell. The adapter and the three callbacks are fixed at construction. bind must run
 * before any click so that item and position are set. Subclasses call super.onClick and then
 * handle their own selection control, which this class ignores because it acts only when the
 * clicked view is itemView.
 */
package com.duapps.gifmaker.mediapicker.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.duapps.gifmaker.mediapicker.MediaItem;
import com.duapps.gifmaker.mediapicker.adapter.AdapterMarker;
import com.duapps.gifmaker.mediapicker.adapter.MediaGridAdapter;

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, AdapterMarker {

    protected boolean singleMode;
    protected MediaGridAdapter picker;
    protected boolean selectionMode;
    protected MediaGridAdapter.ItemClickListener itemSelectListener;
    protected MediaGridAdapter.ItemFilter itemClickListener;
    protected MediaItem item;
    protected int position;
    protected MediaGridAdapter.SelectionListener selectionCallback;

    public BaseViewHolder(View itemView, MediaGridAdapter picker, boolean singleMode, boolean mSelectionMode, MediaGridAdapter.ItemClickListener mItemSelectListener, MediaGridAdapter.SelectionListener mSelectedCallback, MediaGridAdapter.ItemFilter mItemClickListener) {
        super(itemView);
        this.picker = picker;
        this.singleMode = singleMode;
        selectionMode = mSelectionMode;
        itemSelectListener = mItemSelectListener;
        selectionCallback = mSelectedCallback;
        itemClickListener = mItemClickListener;
        itemView.setOnClickListener(this);
    }

    public void bind(MediaItem item, int position) {
        this.item = item;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        if (v == itemView) {
            // Selection mode forwards the click, single mode reports the item, otherwise the selection is toggled when allowed.
            if (selectionMode) {
                if (itemSelectListener != null) {
                    itemSelectListener.onItemClick(v, position, picker.getCurrentPaths());
                }
            } else {
                if (singleMode) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemChosen(position, item);
                    }
                } else {
                    if (selectionCallback != null) {
                        // The callback receives the item's path, whether the item is selected now,
                        // and the current selection list. The toggle and refresh happen only when
                        // it returns true. With no callback, a cell tap in multi-select mode does
                        // nothing.
                        boolean agreeSel = selectionCallback.onSelectionRequest(item.getPath(), picker.isSelected(item), picker.getSelectedItems());
                        if (agreeSel) {
                            picker.toggleSelection(item);
                            picker.notifySelectionChanged();
                        }

                    }
                }
            }
        }

    }
}
