/*
 * Header click in the category list: opens the tag list screen for the TagGroup it was built with,
 * through the adapter, and then logs the tag click with the group's id and name.
 */
package com.duapps.giffeed.adapter;

import android.view.View;

import com.duapps.giffeed.api.GifStats;
import com.duapps.giffeed.model.TagGroup;

/**
 * Internal listener class for category list adapter.
 */
class CategoryHeaderClickListener implements View.OnClickListener {
    final CategoryListAdapter adapter;
    final TagGroup tagGroup;

    CategoryHeaderClickListener(CategoryListAdapter adapter, TagGroup tagGroup) {
        this.adapter = adapter;
        this.tagGroup = tagGroup;
    }

    @Override
    public void onClick(View v) {
        adapter.openTagList(tagGroup);
        GifStats.logTagClick(adapter.context, tagGroup.getId(), tagGroup.getName());
    }
}
