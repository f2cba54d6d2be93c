/*
 * Pager adapter that serves a fixed list of fragments as tabs, titling each one from a parallel
 * array of string resource ids resolved through the application instance.
 */
package com.duapps.gifmaker.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.duapps.gifmaker.GIFMakerApp;

import java.util.List;

public class TabAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    /**
     * Indexed by the same position as fragments, so it needs at least as many entries as the list.
     */
    private final int[] titleResIds;

    public TabAdapter(FragmentManager fm, int[] titleResIds,
                      List<Fragment> fragments) {
        super(fm);
        this.titleResIds = titleResIds;
        this.fragments = fragments;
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
        return GIFMakerApp.getInstance().getString(titleResIds[position]);
    }
}
