/*
 * Supplies the rows of the folder dropdown list, with one row per folder. Each row shows a cover
 * image loaded with Glide, the folder's path as its name, and a localized item count. Rows are
 * recycled through a view holder kept in the view's tag. setDirectories swaps in a whole new list
 * and makes the list redraw. The constructor's three resource ids pick the singular and plural
 * count strings and the image shown when a cover fails to load.
 */
package com.duapps.gifmaker.mediapicker.directory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.duapps.gifmaker.mediapicker.MediaFolder;
import com.duapps.gifmaker.mediapicker.MediaItem;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.ArrayList;
import java.util.List;

public class DirectoryAdapter extends BaseAdapter {
    private List<MediaFolder<MediaItem>> directories = new ArrayList<MediaFolder<MediaItem>>();
    private RequestManager requestManager;
    private int singleCountRes;
    private int multiCountRes;
    private int placeholderRes;

    @Override
    public Object getItem(int i) {
        return getDirectory(i);
    }

    /**
     * The given list is kept by reference in place of the empty default list. dirs must not be
     * null, because getCount calls size on it.
     */
    public DirectoryAdapter(Context context, List<MediaFolder<MediaItem>> dirs, int singleCountRes, int multiCountRes, int placeholderRes) {
        directories = dirs;
        requestManager = Glide.with(context);
        this.singleCountRes = singleCountRes;
        this.multiCountRes = multiCountRes;
        this.placeholderRes = placeholderRes;
    }

    @Override
    public int getCount() {
        return directories.size();
    }


    public MediaFolder getDirectory(int pos) {
        return directories.get(pos);
    }

    @Override
    public long getItemId(int i) {
        return directories.get(i).hashCode();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DirectoryViewHolder holder;
        // A row is inflated only when no recycled view is offered. The holder is stored in the tag
        // so that later calls skip the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.__picker_item_directory, viewGroup, false);
            holder = new DirectoryViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (DirectoryViewHolder) view.getTag();
        }
        holder.bind(directories.get(i));
        return view;
    }

    public void setDirectories(List<MediaFolder<MediaItem>> dirs) {
        directories = dirs;
        notifyDataSetChanged();
    }

    private class DirectoryViewHolder {
        public ImageView cover;
        public TextView nameView;
        public TextView countView;

        public DirectoryViewHolder(View itemView) {
            cover = (ImageView) itemView.findViewById(R.id.iv_dir_cover);
            nameView = (TextView) itemView.findViewById(R.id.tv_dir_name);
            countView = (TextView) itemView.findViewById(R.id.tv_dir_count);
        }

        public void bind(MediaFolder<MediaItem> mediaDirectory) {
            // Glide loads the folder's title as the image source. A tenth-size thumbnail appears
            // first, and placeholderRes is shown on error.
            requestManager.load(mediaDirectory.getTitle())
                    .asBitmap()
                    .dontAnimate()
                    .error(placeholderRes)
                    .thumbnail(0.1f)
                    .into(cover);
            nameView.setText(mediaDirectory.getPath());
            // A null item list counts as zero. Zero or one item uses singleCountRes, so an empty
            // folder gets the single string with 0. Three items use multiCountRes with 3.
            int itemCount = mediaDirectory.getItems() != null ? mediaDirectory.getItems().size() : 0;
            if (itemCount <= 1) {
                String countText = countView.getContext().getString(singleCountRes, itemCount);
                countView.setText(countText);
            } else {
                String countText = countView.getContext().getString(multiCountRes, itemCount);
                countView.setText(countText);
            }
        }
    }
}
