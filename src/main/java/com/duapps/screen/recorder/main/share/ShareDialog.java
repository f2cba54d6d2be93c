/*
 * Shows a grid of installed apps that can receive a share and sends files or text to the one the
 * user taps. Callers first pass a share type, a path list and a listener through setData or
 * showSingle, then call show. Show queries the package manager for activities that accept a send
 * intent of that type's MIME type, sorts them by a per-type rank and last-use time, and binds them
 * to a four-column grid. A tap runs onTargetClicked, which may first open a video-to-GIF
 * conversion dialog or a GIF compression dialog; their callbacks re-enter this class through the
 * shared shareType, filePaths and dialog fields.
 */
package com.duapps.screen.recorder.main.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.gifmaker.ui.dialog.CompressDialog;
import com.duapps.gifmaker.ui.dialog.TransformDialog;
import com.duapps.gifmaker.util.GifCompressor;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.ui.CommonDialog;
import com.duapps.screen.recorder.util.PackageUtils;
import com.duappsi.gif.emoji.gifmaster.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareDialog {
    /**
     * Held by reference, not copied; after a video-to-GIF conversion TransformListener clears it
     * and puts the GIF path in, so it must be mutable.
     */
    protected List<String> filePaths;
    /**
     * Optional; told of a finished share by package name or of a cancel.
     */
    protected Listener listener;
    protected Context context;
    /**
     * Filled by loadTargets and read by the adapter; it must be set before the adapter is
     * attached.
     */
    private List<ShareTarget> targets;
    /**
     * Created only by this class's show; subclasses that show their own dialog leave it null.
     */
    private CommonDialog dialog;
    // 0 video, 1 images, 2 and 3 text (3 also records the last use), 4 gif, 5 video to be turned into a gif
    int shareType;
    /**
     * Created lazily on the first conversion and reused for later taps.
     */
    TransformDialog transformDialog;
    /**
     * Created lazily the first time a GIF is over a target's limit and reused after that.
     */
    CompressDialog compressDialog;


    public ShareDialog(Context context) {
        this.context = context;
    }

    /**
     * Wraps one path in a new mutable list; it does not display anything, so show must still be
     * called.
     */
    public void showSingle(int shareType, String path, Listener listener) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        setData(shareType, paths, listener);
    }

    public void setData(int shareType, ArrayList<String> filePaths, Listener listener) {
        this.shareType = shareType;
        this.filePaths = filePaths;
        this.listener = listener;
    }

    /**
     * With no paths there is nothing to share, so nothing is shown and no view is reported.
     */
    public void show() {
        if (filePaths == null || filePaths.size() <= 0) {
            return;
        }
        dialog = new CommonDialog(context);
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        View shareLayout = inflater.inflate(R.layout.durec_share_layout, null);
        // The list is filled before the view is set, so the dialog opens with its targets already
        // loaded.
        initList(shareLayout);
        dialog.setMaxHeight(context.getResources().getDimensionPixelOffset(R.dimen.dugif_dialog_max_height));
        dialog.setView(shareLayout);
        // A cancel reaches the listener as onCancel; a completed share is reported by
        // onTargetClicked instead.
        dialog.setOnCancelListener(new CancelListener(this));
        dialog.show();
        reportShown();
    }

    /**
     * Four columns per row; loadTargets runs before the adapter is set because getItemCount reads
     * targets.
     */
    protected void initList(View shareLayout) {
        RecyclerView recyclerView = (RecyclerView) shareLayout.findViewById(R.id.durec_share_list_recycle_view);
        final int columns = 4;
        GridLayoutManager layoutManager = new GridLayoutManager(context, columns);
        recyclerView.setLayoutManager(layoutManager);
        loadTargets();
        ShareAdapter shareAdapter = new ShareAdapter();
        recyclerView.setAdapter(shareAdapter);
    }

    /**
     * Types 4 and 5 both list GIF receivers, since a type 5 video is converted to a GIF for most
     * targets; values outside 0 to 5 load nothing and leave targets as it was.
     */
    private void loadTargets() {
        if (shareType == 1) {
            loadImageTargets();
        } else if (shareType == 0) {
            loadVideoTargets();
        } else if (shareType == 2 || shareType == 3) {
            loadTextTargets();
        } else if (shareType == 4) {
            loadGifTargets();
        } else if (shareType == 5) {
            loadGifTargets();
        }
    }

    /**
     * Each loader differs only in MIME type and ranker; sorting applies ShareTarget's order of
     * rank first, then latest use.
     */
    private void loadVideoTargets() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("video/*");
        targets = queryTargets(intent, new VideoRanker(this));
        Collections.sort(targets);
    }

    private void loadImageTargets() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        targets = queryTargets(intent, new ImageRanker(this));
        Collections.sort(targets);
    }

    private void loadTextTargets() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        targets = queryTargets(intent, new TextRanker(this));
        Collections.sort(targets);
    }

    private void loadGifTargets() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/gif");
        targets = queryTargets(intent, new GifRanker(this));
        Collections.sort(targets);
    }

    /**
     * Builds one ShareTarget per resolved activity, reading each target's stored last-use time
     * under the current shareType and asking the ranker for its rank.
     */
    private List<ShareTarget> queryTargets(Intent intent, TargetRanker ranker) {
        Context appContext = context.getApplicationContext();
        PackageManager pm = appContext.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        List<ShareTarget> targetList = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            // This app's own activities are left out so it is never offered as a receiver of its
            // own share.
            if (TextUtils.equals(resolveInfo.activityInfo.packageName, appContext.getPackageName())) {
                continue;
            }
            ShareTarget target = new ShareTarget();
            target.packageName = resolveInfo.activityInfo.packageName;
            target.activityName = resolveInfo.activityInfo.name;
            target.label = resolveInfo.loadLabel(pm).toString();
            target.summary = PackageUtils.getAppLabel(context, resolveInfo.activityInfo.packageName);
            target.icon = resolveInfo.loadIcon(pm);
            // A target never recorded for this type reads 0, so it sorts after any used target of
            // the same rank.
            target.lastUseTime = UseTimeStore.getLastUseTime(resolveInfo.activityInfo.name, shareType);

            // With no ranker, or when the ranker returns Integer.MIN_VALUE, priority keeps its
            // default of 0.
            if (ranker != null) {
                int priority = ranker.rank(target);
                if (priority != Integer.MIN_VALUE) {
                    target.priority = priority;
                }
            }
            targetList.add(target);
        }
        return targetList;
    }

    /**
     * Maps a target to a sort rank; lower values are listed first.
     */
    interface TargetRanker {
        int rank(ShareTarget target);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;
        View layout;

        ItemHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.durec_share_item_layout);
            icon = (ImageView) itemView.findViewById(R.id.durec_share_icon);
            label = (TextView) itemView.findViewById(R.id.durec_share_label);
        }
    }


    /**
     * Shows targets in order; each cell gets its own click listener holding that cell's target.
     */
    class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final ShareDialog shareDialog = ShareDialog.this;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ShareDialog.ItemHolder itemHolder = (ShareDialog.ItemHolder) holder;
            bindItem(itemHolder, position);
        }

        @Override
        public int getItemCount() {
            return targets.size();
        }

        public ShareDialog.ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            View itemView = mInflater.inflate(R.layout.durec_share_item_layout, parent, false);
            ShareDialog.ItemHolder itemHolder = new ShareDialog.ItemHolder(itemView);
            return itemHolder;
        }

        public void bindItem(ShareDialog.ItemHolder holder, final int position) {
            final ShareTarget target = targets.get(position);
            holder.label.setText(target.label);
            holder.icon.setImageDrawable(target.icon);
            // A new listener is set on every bind so a recycled cell always shares the target now
            // shown in it.
            holder.layout.setOnClickListener(new ItemClickListener(this, target));
        }
    }

    /**
     * Shares with the tapped target according to shareType, records the use time for most types,
     * tells the listener and closes every open dialog. Two branches return early and leave the
     * sheet open: conversion of a type 5 video, and compression of a type 4 GIF over the target's
     * size limit; their callbacks finish the share later.
     */
    void onTargetClicked(final ShareTarget target) {
        if (shareType == 5) {
            // WhatsApp gets the video itself, other apps get it converted into a gif first
            if (target.packageName.equals(context.getString(R.string.whatsapp_package_name))) {
                // The type is changed in place, so control falls into the video branch below, and
                // it stays 0 for any later tap on this dialog.
                shareType = 0;
            } else {
                if (transformDialog == null) {
                    transformDialog = new TransformDialog(context);
                }
                // On success TransformListener sets shareType to 4, swaps the path list to the GIF
                // and calls this method again, which then takes the GIF branch with its size
                // check.
                transformDialog.setSource(filePaths, shareType);
                transformDialog.setListener(new TransformListener(this, target));
                transformDialog.show();
                GifReport.videoTransShow();
                return;
            }
        }
        if (shareType == 1) {
            ShareUtil.shareImages(context, target, filePaths);
            UseTimeStore.setLastUseTime(target.activityName, shareType, System.currentTimeMillis());
        } else if (shareType == 4) {
            File gifFile = new File(filePaths.get(0));
            // An oversized GIF is handed to the compress dialog, whose CompressListener shares and
            // records use; returning here skips the listener call and dismiss below.
            if (GifCompressor.exceedsLimit(gifFile, target.packageName)) {
                if (compressDialog == null) {
                    compressDialog = new CompressDialog(context);
                }
                compressDialog.setGifFile(gifFile);
                compressDialog.setMaxSize(GifCompressor.getSizeLimit(target.packageName));
                compressDialog.setAppName(target.summary);
                long startTime = System.currentTimeMillis();
                compressDialog.setListener(new CompressListener(this, target, gifFile, startTime));
                compressDialog.show();
                GifReport.shareLimitShow();
                return;
            }
            ShareUtil.shareImage(context, target, filePaths.get(0));
            UseTimeStore.setLastUseTime(target.activityName, shareType, System.currentTimeMillis());
        } else if (shareType == 0) {
            ShareUtil.shareVideo(context, target, filePaths.get(0));
            UseTimeStore.setLastUseTime(target.activityName, shareType, System.currentTimeMillis());
        } else if (shareType == 2) {
            ShareUtil.shareText(context, target, filePaths.get(0));
        } else if (shareType == 3) {
            ShareUtil.shareText(context, target, filePaths.get(0));
            UseTimeStore.setLastUseTime(target.activityName, shareType, System.currentTimeMillis());
        }
        // ShareUtil catches a failed launch and only logs it, so the listener is told of a share
        // even when no activity started.
        if (listener != null) {
            listener.onShared(target.packageName);
        }
        dismiss();
    }

    public interface Listener {
        void onShared(String packageName);

        void onCancel();
    }

    /**
     * Each dialog is checked for null because any of them may never have been created.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (compressDialog != null) {
            compressDialog.dismiss();
        }
        if (transformDialog != null) {
            transformDialog.dismiss();
        }
    }

    /**
     * Reports a view of the share sheet under a fixed screen name; both show methods call it after
     * the dialog is up.
     */
    protected void reportShown() {
        GifReport.screenView("分享弹框");
    }
}
