/*
 * Shows each TagGroup as one RecyclerView row with an upper-cased title and a looping grid of the
 * group's pictures. Binding passes the tag and category names into the grid before its data.
 * Groups of four or more pictures also get a See All header; a click on it goes through
 * CategoryHeaderClickListener to openTagList, which starts GifTagListActivity with the group's id
 * and name.
 */
package com.duapps.giffeed.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duapps.giffeed.GifTagListActivity;
import com.duapps.giffeed.R;
import com.duapps.giffeed.model.TagGroup;
import com.duapps.giffeed.util.CommonUtils;
import com.duapps.giffeed.util.DuLog;
import com.duapps.giffeed.view.LoopPlayGridGifView;

import java.util.List;

/**
 * Adapter to provider categories content.
 */
public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder> {
    /**
     * Package-visible so CategoryHeaderClickListener can log stats with it; also used to inflate
     * rows and start activities.
     */
    Context context;

    /**
     * The caller's list is read directly, and a null list yields zero rows.
     */
    private List<TagGroup> tagGroups;

    /**
     * Passed unchanged to the grid of every row.
     */
    private String categoryName;

    /**
     * Holds one row's views, looked up once per inflated view rather than on every bind.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public LoopPlayGridGifView gridView;
        public TextView seeAllView;
        public View headerLayout;

        public CategoryViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_tag);
            gridView = (LoopPlayGridGifView) view.findViewById(R.id.loop_gif_view);

            seeAllView = (TextView) view.findViewById(R.id.tv_see_all);
            headerLayout = view.findViewById(R.id.tag_header_layout);
        }

    }

    public CategoryListAdapter(Context context, List<TagGroup> groupList, String categoryName) {
        this.context = context;
        this.tagGroups = groupList;
        this.categoryName = categoryName;
    }


    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DuLog.info("GifCatagoryListAdapter", "onCreateViewHolder");
        // attachToRoot is false so the layout params come from the parent while the RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.category_list_iem_layout, parent, false);

        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        DuLog.info("GifCatagoryListAdapter", "onBindViewHolder position:" + position);
        final TagGroup tagGroup = tagGroups.get(position);
        String name = tagGroup.getName();
        if (!TextUtils.isEmpty(name)) {
            holder.titleView.setText(CommonUtils.toUpper(name));
        }
        holder.gridView.setTagName(name);
        holder.gridView.setCategoryName(categoryName);
        holder.gridView.setUpData(tagGroup.getPics());

        // Example: a group with 3 pictures hides See All and clears the header's click listener;
        // with 4 or more both are set. Clearing matters because rows are recycled and could
        // otherwise keep an earlier group's listener.
        int size = tagGroup.getPics().size();
        if (size < 4) {
            holder.seeAllView.setVisibility(View.GONE);
            holder.headerLayout.setOnClickListener(null);
        } else {
            holder.seeAllView.setVisibility(View.VISIBLE);
            holder.headerLayout.setOnClickListener(new CategoryHeaderClickListener(this, tagGroup));
        }
    }


    /**
     * Extras are tag_id, tag_name and from set to "tab"; the stored context is what starts the
     * activity.
     */
    void openTagList(TagGroup tagGroup) {
        Intent intent = new Intent(context, GifTagListActivity.class);
        intent.putExtra("tag_id", tagGroup.getId());
        intent.putExtra("tag_name", tagGroup.getName());
        intent.putExtra("from", "tab");
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before data arrives.
        return tagGroups != null ? tagGroups.size() : 0;
    }
}
