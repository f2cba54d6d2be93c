/*
 * Pager adapter whose pages are existing EditTabPage views, kept in a list given by the caller.
 * The titles come from a matching list of string resource ids, so both lists must line up by
 * position. Each page view is its own key object. Destroying a page both releases the page and
 * removes it from the container, so a page that comes back into range must still be usable after
 * release.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class ToolPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<EditTabPage> pages;
    private final List<Integer> titleIds;

    ToolPagerAdapter(Context context, List<EditTabPage> tabs, List<Integer> titleRes) {
        this.context = context;
        this.pages = tabs;
        this.titleIds = titleRes;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.get(position).release();
        container.removeView(pages.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(titleIds.get(position));
    }

}
