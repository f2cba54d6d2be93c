/*
 * Grid adapter that shows the items of the current folder, optionally behind one header row at
 * position 0. View holders come from ViewHolderFactory, which receives the selectable and autoPlay
 * flags and the click, selection and filter listeners. Binding gives each holder its item and the
 * item's index within the folder.
 */
package com.duapps.gifmaker.mediapicker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.gifmaker.mediapicker.MediaFolder;
import com.duapps.gifmaker.mediapicker.MediaItem;
import com.duapps.gifmaker.mediapicker.item.BaseViewHolder;
import com.duapps.gifmaker.mediapicker.item.ViewHolderFactory;

import java.util.List;

/**
 * 通用的选择器adapter
 */
public class MediaGridAdapter extends BaseMediaAdapter<RecyclerView.ViewHolder> {

    private ItemClickListener itemClickListener;
    private SelectionListener selectionListener;
    private ItemFilter itemFilter;
    private boolean hasHeader = false;
    private boolean autoPlay;
    private boolean selectable;


    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The flags and listeners are read when a holder is created, so changing them later does
        // not reach holders already made.
        return (BaseViewHolder) ViewHolderFactory.create(this, parent, viewType, selectable, autoPlay, itemClickListener, selectionListener, itemFilter);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // -1 is the header view type
        if (getItemViewType(position) == -1)
            return;
        // With a header, adapter positions run one ahead of folder indexes: position 3 binds item
        // 2.
        if (hasHeader)
            position--;

        MediaItem item = groups.get(currentPage).getItems().get(position);

        ((BaseViewHolder) holder).bind(item, position);
    }

    @Override
    public int getItemCount() {
        if (groups == null || groups.size() <= 0)
            return 0;
        // A page index left over from a longer folder list is reset here, so currentPage 4 with 2
        // folders becomes 0.
        if (currentPage >= groups.size())
            currentPage = 0;
        int count = groups.get(currentPage).getItems().size();
        if (hasHeader)
            count++;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0)
            return -1;
        if (hasHeader)
            position--;
        // Rows other than the header use the item type's value as their view type, so that value
        // must differ from the header's -1.
        return groups.get(currentPage).getItems().get(position).getType().value;
    }

    public void setItemFilter(ItemFilter itemFilter) {
        this.itemFilter = itemFilter;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface SelectionListener {
        boolean onSelectionRequest(String path, boolean selected, List<MediaItem> selectedItems);

        void onSelectionHandled(String path, boolean selected, List<MediaItem> selectedItems);
    }

    /**
     * Replaces the folder list and redraws. currentPage is kept, and getItemCount resets it to 0
     * if it is out of range.
     */
    public void setGroups(List<MediaFolder<MediaItem>> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, List<String> paths);
    }

    public interface ItemFilter {
        boolean onItemChosen(int position, MediaItem item);
    }
}
