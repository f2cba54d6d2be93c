package com.duapps.gifmaker.mediapicker.photo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.gifmaker.mediapicker.adapter.PreviewPagerAdapter;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.List;

/**
 * Swipe pager over the previewed paths. It works on the very list it was given, so removals show
 * in the caller's list too, and it reports the page shown first and every page selected after.
 */
public class ImagePreviewFragment extends Fragment {
    View.OnClickListener clickListener;
    OnItemSelectedListener pageListener;
    PreviewPagerAdapter pager;
    int currentPage;
    private List<String> paths;
    private ViewPager viewPager;

    public static ImagePreviewFragment newInstance(Context context, List<String> paths, int current) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.paths = paths;
        fragment.currentPage = current;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.__picker_picker_fragment_image_pager, container, false);
        viewPager = (ViewPager) root.findViewById(R.id.vp_photos);
        pager = new PreviewPagerAdapter(paths);
        pager.setClickListener(new PickerClickListener(this));
        viewPager.setAdapter(pager);
        viewPager.setCurrentItem(currentPage, false);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        if (pageListener != null) {
            pageListener.onItemSelected(currentPage);
        }
        return root;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setItemSelectedCallback(OnItemSelectedListener listener) {
        pageListener = listener;
    }

    public int getCurrentIndex() {
        // The pager's item: page listeners run before currentPage follows a swipe.
        return viewPager != null ? viewPager.getCurrentItem() : currentPage;
    }

    public List<String> getPaths() {
        return paths;
    }

    /**
     * Drops the page at index; the page after it (or the new last one) becomes current.
     */
    public void removeAt(int index) {
        pager.removePage(index);
        if (currentPage >= paths.size()) {
            currentPage = paths.size() - 1;
        }
        viewPager.setCurrentItem(currentPage, false);
        if (pageListener != null) {
            pageListener.onItemSelected(currentPage);
        }
    }

    /** Stops what the current page plays. */
    public void onExit() {
        if (pager != null) {
            pager.deselectPage(currentPage);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
