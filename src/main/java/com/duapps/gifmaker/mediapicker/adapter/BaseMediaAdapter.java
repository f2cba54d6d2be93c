/*
 * Base RecyclerView adapter that holds media folders (groups), the index of the shown folder
 * (currentPage) and an ordered selection list. Toggling or clearing the selection reports the new
 * size to an optional CountListener. setSelectedPaths stores a list of paths, and restoreSelection
 * later turns it back into selected items, so it must run after groups holds data.
 */
package com.duapps.gifmaker.mediapicker.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.briromex.base.log.Logger;
import com.duapps.gifmaker.mediapicker.MediaFolder;
import com.duapps.gifmaker.mediapicker.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供通用功能
 */
public abstract class BaseMediaAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final String TAG = BaseMediaAdapter.class.getSimpleName();
    public int currentPage = 0;
    protected List<MediaFolder<MediaItem>> groups = new ArrayList<>();
    /**
     * Membership uses MediaItem equality, both for contains and for remove.
     */
    protected List<MediaItem> selectedItems = new ArrayList<>();
    private List<String> selectedPaths;
    private CountListener countListener;


    public boolean isSelected(MediaItem item) {
        return getSelectedItems().contains(item);
    }

    /**
     * Returns -1 when the item is not selected. toggleSelection appends, so the index is the
     * 0-based pick order: after picking A, B and C and then removing B, C moves from 2 to 1.
     */
    public int indexOfItem(MediaItem item) {
        return getSelectedItems().indexOf(item);
    }

    public void toggleSelection(MediaItem item) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        if (countListener != null) {
            countListener.onCountChanged(selectedItems.size());
        }
    }

    /**
     * Redraws the grid so every selected cell renumbers its order badge.
     */
    public void notifySelectionChanged() {
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedItems.clear();
        if (countListener != null) {
            countListener.onCountChanged(selectedItems.size());
        }
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Throws if groups is empty or currentPage is out of range; MediaGridAdapter.getItemCount
     * resets an out-of-range page to 0.
     */
    public List<MediaItem> getCurrentItems() {
        return groups.get(currentPage).getItems();
    }

    public List<String> getCurrentPaths() {
        List<String> paths = new ArrayList<>(getCurrentItems().size());
        for (MediaItem item : getCurrentItems()) {
            paths.add(item.getPath());
        }
        return paths;
    }

    public List<MediaItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Searches only the first folder and compares with TextUtils.equals, so a null path matches an
     * item whose path is null; returns null when nothing matches.
     */
    public MediaItem findItemByPath(String path) {
        if (groups.size() > 0) {
            for (MediaItem item : groups.get(0).getItems()) {
                if (TextUtils.equals(path, item.getPath())) {
                    return item;
                }
            }
        }
        return null;
    }

    public void restoreSelection() {
        if (selectedPaths == null) {
            Logger.info(TAG, "no selected path");
            return;
        }
        if (groups == null || groups.size() <= 0) {
            Logger.info(TAG, "no media");
            return;
        }
        // Each path that is found gets toggled, so a path listed twice is selected and then
        // removed again; the count listener fires once for the clear and once per found item.
        clearSelection();
        for (String path : selectedPaths) {
            MediaItem item = findItemByPath(path);
            if (item != null) {
                toggleSelection(item);
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectedPaths(List<String> paths) {
        selectedPaths = paths;
    }

    public interface CountListener {
        void onCountChanged(int count);
    }
}
