/*
 * Supplies ViewPager pages from a fixed list of feed fragments and titles each page with the name
 * of the Tag at the same index.
 */
package com.duapps.giffeed.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.duapps.giffeed.fragment.BaseFeedFragment;
import com.duapps.giffeed.model.Tag;

import java.util.List;

/**
 * Pager adapter for viewpager.
 */
public class CategoryPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFeedFragment> fragments;
    private List<Tag> tags;

    /**
     * tags needs at least as many entries as fragments, since getCount comes from the fragment
     * list while getPageTitle indexes tags by the same position.
     */
    public CategoryPagerAdapter(FragmentManager fm, List<BaseFeedFragment> list, List<Tag> tags) {
        super(fm);
        this.fragments = list;
        this.tags = tags;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).getName();
    }
}
