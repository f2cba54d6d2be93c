/*
 * Horizontal strip that shows thumbnails of the selected media paths under a title giving their
 * count. Selection changes arrive through onSelectionChanged or setSelectedMedia, which update the
 * title, hand the list to the inner adapter and scroll to its end. Each bound row gets a
 * SelectedItemRemover for its delete button. That remover edits the adapter's list, calls
 * setSelectedItemCount and then the ItemDeleteListener, so this view, its adapter and the remover
 * all work on one shared list of paths.
 */
package com.duapps.gifmaker.mediapicker.d;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.duapps.gifmaker.mediapicker.MediaPickerNotifier;
import com.duappsi.gif.emoji.gifmaster.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 动态图选择列表控件
 */

public class SelectedMediaView extends FrameLayout implements MediaPickerNotifier.SelectionListener{
    private TextView titleView;
    private RecyclerView recyclerView;
    private SelectedMediaAdapter adapter;

    /**
     * Package-visible so SelectedItemRemover can call it after a deletion; when null, deletions
     * are not reported.
     */
    ItemDeleteListener itemDeleteListener;

    /**
     * Count shown in the title before any selection arrives.
     */
    private static final int EMPTY = 0;

    public SelectedMediaView(Context context) {
        this(context, null);
    }

    public SelectedMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectedMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Inflates into this FrameLayout itself, so the title and recycler view looked up below
        // are children of this view.
        LayoutInflater.from(getContext()).inflate(R.layout.picker_layout_selected_media_list, this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.dugif_image_selected_count, EMPTY));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new SelectedMediaAdapter();
        recyclerView.setAdapter(adapter);

        // Being clickable makes this view consume touches on the strip rather than pass them to
        // views behind it.
        setClickable(true);
    }

    @Override
    public void onSelectionChanged(ArrayList<String> paths) {
        setSelectedMedia(paths);
    }

    public void setItemDeleteListener(ItemDeleteListener listener) {
        this.itemDeleteListener = listener;
    }

    /**
     * Requires a non-null list, since its size is read before the adapter sees it. The list is not
     * copied, so deletions made through the strip change the caller's list too.
     */
    public void setSelectedMedia(ArrayList<String> paths) {
        setSelectedItemCount(paths.size());
        adapter.setItems(paths);
        recyclerView.scrollToPosition(paths.size() - 1);
    }

    /**
     * Package-visible so SelectedItemRemover can refresh the title after removing an item.
     */
    final void setSelectedItemCount(int selectedCount) {
        titleView.setText(getResources().getString(R.string.dugif_image_selected_count, selectedCount));
    }

    class SelectedMediaAdapter extends RecyclerView.Adapter {
        /**
         * Replaced by setItems with the caller's list; getItemCount treats null as empty.
         */
        ArrayList<String> items = new ArrayList<>();
        /**
         * Lets SelectedItemRemover, which only receives the adapter, reach the outer view and its
         * listener.
         */
        final SelectedMediaView mediaView = SelectedMediaView.this;

        private SelectedMediaAdapter() {
        }

        /**
         * Redraws every row because the new list can differ at any position.
         */
        public void setItems(ArrayList<String> paths) {
            items = paths;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.__picker_item_selected_media, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final ItemHolder imageHolder = (ItemHolder) holder;
            String path = items.get(position);
            // A null entry is loaded as an empty path so new File never receives null.
            if (path == null) {
                path = "";
            }
            // Decodes the file as a still bitmap, center-cropped into a square whose side is the
            // __picker_video_item_width dimension, with a half-size thumbnail first and the same
            // icon as placeholder and on error.
            Glide.with(getContext())
                            .load(new File(path))
                            .asBitmap()
                            .centerCrop()
                            .dontAnimate()
                            .thumbnail(0.5f)
                            .override(getContext().getResources()
                                            .getDimensionPixelOffset(R.dimen.__picker_video_item_width),
                            getContext().getResources()
                                            .getDimensionPixelOffset(R.dimen.__picker_video_item_width))
                            .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                            .error(R.drawable.__picker_ic_photo_black_48dp)
                            .into(imageHolder.imageView);

            // A new remover on every bind captures this row's current path, so a recycled holder
            // deletes the path it now shows.
            imageHolder.deleteButton.setOnClickListener(new SelectedItemRemover(this, path));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            final View deleteButton;
            final ImageView imageView;

            ItemHolder(View itemView) {
                super(itemView);
                deleteButton = itemView.findViewById(R.id.delete);
                imageView = (ImageView) itemView.findViewById(R.id.image);
            }
        }
    }

    public interface ItemDeleteListener {
        void onItemDeleted(String path, ArrayList<String> items);
    }
}
