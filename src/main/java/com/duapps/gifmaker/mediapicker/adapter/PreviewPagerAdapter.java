/*
 * ViewPager adapter that turns a list of media paths into pages. It picks a PreviewCreator by file
 * extension and falls back to the image creator. Each created holder is kept by position, so
 * selectPage and deselectPage can call its hooks. Only the first page created gets firstLoad true,
 * which GIF and video pages use to start playing at once.
 */
package com.duapps.gifmaker.mediapicker.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.screen.recorder.util.StorageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {
    private final android.support.v4.util.SparseArrayCompat<PreviewHolder> holders;
    private List<String> paths = new ArrayList<>();
    /**
     * Keys include the leading dot and the lookup is case-sensitive, so an extension that matches
     * no key exactly goes to defaultCreator.
     */
    private HashMap<String, PreviewCreator> creators = new HashMap<>();
    private final PreviewCreator defaultCreator;
    private View.OnClickListener clickListener;

    private boolean firstLoad = true;


    public PreviewPagerAdapter(List<String> paths) {
        // The caller's list is kept, not copied, so removePage also removes the path from that
        // list.
        this.paths = paths;
        holders = new android.support.v4.util.SparseArrayCompat<>(paths.size());
        ImagePreviewCreator imageCreator = new ImagePreviewCreator();

        creators.put(".jpeg", imageCreator);
        creators.put(".jpg", imageCreator);
        creators.put(".png", imageCreator);
        creators.put(".gif", new GifPreviewCreator());
        creators.put(".mp4", new VideoPreviewCreator());
        defaultCreator = imageCreator;
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, and
        // removePage relies on that.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String path = paths.get(position);
        String extension = StorageUtils.getFileExtension(path);
        PreviewHolder holder;
        if (creators.containsKey(extension)) {
            holder = creators.get(extension).createHolder(container, path, clickListener, firstLoad);
        } else {
            holder = defaultCreator.createHolder(container, path, clickListener, firstLoad);
        }
        // Cleared after the first page, so pages built later, including those recreated after
        // removePage, never autoplay.
        firstLoad = false;
        container.addView(holder.getView());
        holders.put(position, holder);
        return holder;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object object) {
        return v == ((PreviewHolder) object).getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((PreviewHolder) object).getView());
    }

    public void onPageChanged(int position) {

    }

    public void deselectPage(int position) {
        if (holders.get(position) != null) {
            holders.get(position).onDeselected();
        }
    }

    public void selectPage(int position) {
        if (holders.get(position) != null) {
            holders.get(position).onSelected();
        }
    }

    public void removePage(int position) {
        holders.remove(position);
        paths.remove(position);
        notifyDataSetChanged();
    }
}
