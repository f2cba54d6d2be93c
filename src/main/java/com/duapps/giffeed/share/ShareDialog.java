/*
 * Shows a dialog listing apps that accept GIF shares and sends the stored file paths to the one
 * tapped. Callers first call show to store the paths and listener, then showDialog, which inflates
 * the layout, loads the target list once per instance and binds it to a four-column grid. Tapping
 * an item sends the files, records the use time under the activity class name, reports the package
 * name to the listener and dismisses. Cancelling the dialog reports onCancelled instead.
 */
package com.duapps.giffeed.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.giffeed.R;
import com.duapps.giffeed.api.GifFeedPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多选框
 */
public class ShareDialog {
    protected Context context;
    protected ShareListener listener;
    private Dialog dialog;
    private List<ShareTarget> targets;
    protected List<String> paths;

    public interface ShareListener {
        void onCancelled();

        void onTargetSelected(String appName);
    }

    public ShareDialog(Context context) {
        this.context = context;
    }

    /**
     * Wraps a single path in a one-element list and delegates.
     */
    public void show(List<ShareTarget> targets, String path, ShareListener listener) {
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        show(targets, list, listener);
    }

    /**
     * Only stores the paths and listener for showDialog and shareTo; nothing appears until
     * showDialog is called.
     */
    public void show(List<ShareTarget> targets, ArrayList<String> path, ShareListener listener) {
        this.paths = path;
        this.listener = listener;
    }

    /**
     * 初始化RecyclerView
     *
     * @param view 包含RecyclerView的布局
     */
    protected void setupRecyclerView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.durec_share_list_recycle_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // Targets must be loaded before the adapter is set, because getItemCount reads the targets
        // list directly.
        loadTargets();
        recyclerView.setAdapter(new ShareAdapter());
    }

    /**
     * 展示选框
     */
    public void showDialog() {
        // Does nothing without at least one path or while a dialog is already showing, so repeated
        // calls do not stack dialogs.
        if (paths != null && paths.size() > 0) {
            if (dialog == null || !dialog.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true);
                View view = LayoutInflater.from(context).inflate(R.layout.share_more_layout, null);
                setupRecyclerView(view);
                builder.setView(view);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancelled();
                        }
                    }
                });
                dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * 加载可分享app列表
     */
    private void loadTargets() {
        // Queried once per ShareDialog; later dialogs from the same instance reuse the list, so
        // use times recorded by shareTo only reorder it in a new instance.
        if (targets == null) {
            targets = ShareHelper.queryShareTargets(context);
        }
    }

    /**
     * 分享制定app
     *
     * @param target 制定分享的app
     */
    private void shareTo(ShareTarget target) {
        ShareHelper.sendGif(context, target, paths);
        // The time is keyed by activity class name, matching the key queryShareTargets reads when
        // ordering targets.
        GifFeedPrefs.setLastUseTime(context, target.className, System.currentTimeMillis());
        if (listener != null) {
            listener.onTargetSelected(target.packageName);
        }
        // Relies on showDialog having created the dialog, which holds whenever this runs from a
        // list item click.
        dismiss();
    }

    //RecyclerView item,显示分享可选择的App列表
    class ItemHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        ImageView icon;
        TextView label;

        ItemHolder(View itemView) {
            super(itemView);
            this.itemLayout = itemView.findViewById(R.id.durec_share_item_layout);
            this.icon = (ImageView) itemView.findViewById(R.id.durec_share_icon);
            this.label = (TextView) itemView.findViewById(R.id.durec_share_label);
        }
    }

    //RecyclerView Adapter
    class ShareAdapter extends RecyclerView.Adapter {
        private ShareAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((ItemHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return targets.size();
        }

        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.share_more_item_layout, parent, false);
            return new ItemHolder(view);
        }

        public void bindItemHolder(ItemHolder holder, int position) {
            final ShareTarget target = targets.get(position);
            holder.label.setText(target.label);
            holder.icon.setImageDrawable(target.icon);
            // The final target captured here is what the click shares, so each item sends to its
            // own app.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTo(target);
                }
            });
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
