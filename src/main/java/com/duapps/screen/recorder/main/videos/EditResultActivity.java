/*
 * Result screen after editing, where the user can view or share the output. onAfterCreate reads
 * path, type and source from the intent. initViews then shows the thumbnail (type 0 video, type 4
 * GIF), fills up to two rows of four share targets plus a more button, and may post a guide hint.
 * fromGuide changes how the screen exits, sending finish and post-share resumes to
 * openMainActivity. pendingRate, needShareFinish and pendingTriggerRate are flags that are
 * consumed in onResume or onDestroy. Helper listeners and runnables receive this activity and use
 * its package-private fields.
 */
package com.duapps.screen.recorder.main.videos;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briromex.base.concurrent.DelayedTaskHelper;
import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.gifmaker.util.UserGuideHelper;
import com.duapps.gifmaker.mediapicker.MediaListCache;
import com.duapps.gifmaker.ui.activity.BaseActivity;
import com.duapps.gifmaker.ui.dialog.CompressDialog;
import com.duapps.gifmaker.ui.view.DuActionBar;
import com.duapps.gifmaker.ui.view.GeneralPopUpHint;
import com.duapps.screen.recorder.main.rate.RateGuideManager;
import com.duapps.screen.recorder.main.share.ShareTarget;
import com.duapps.screen.recorder.main.share.UseTimeStore;
import com.duapps.screen.recorder.ui.DuDialog;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duapps.screen.recorder.util.DeviceUtils;
import com.duapps.screen.recorder.util.PackageUtils;
import com.duappsi.gif.emoji.gifmaster.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class EditResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The result file's path. It is stored even after the toast has reported the file missing.
     */
    String videoPath;
    /**
     * 0 means video and 4 means GIF. Any other value shows neither thumbnail mode and sends the
     * share query with no MIME type.
     */
    int type;
    String fromSource;
    /**
     * Marks the guide flow. initViews resets it to false; finish, onBackPressed, onResume, onClick
     * and both rate hooks branch on it.
     */
    boolean fromGuide;

    CompressDialog loadingDialog;
    GifImageView gifThumbView;
    TextView durationView;
    /**
     * Consumed by the next onResume: cleared in every case, and in the guide flow it also opens
     * the main activity.
     */
    boolean needShareFinish;
    GeneralPopUpHint guideHint;
    private DuDialog shareDialog;
    /**
     * Set only when the GIF viewer is opened from the thumbnail; onResume then shows the rate
     * guide.
     */
    private boolean pendingRate = false;
    /**
     * Read by rateOnDestroy to decide whether to send the trigger_rate broadcast.
     */
    boolean pendingTriggerRate = false;
    /**
     * Shared by both rate hooks, so the rate guide or the broadcast happens at most once per
     * activity instance.
     */
    private boolean rateShown = false;

    /**
     * Unlike RecordResultActivity.start, this adds no NEW_TASK flag.
     */
    public static void start(Context context, String videoPath, int type, String from) {
        Intent intent = new Intent(context, EditResultActivity.class);
        intent.putExtra("extra_video_path", videoPath);
        intent.putExtra("type", type);
        intent.putExtra("mFrom", from);
        context.startActivity(intent);
    }

    @Override
    protected void onAfterCreate() {
        Intent intent = getIntent();
        String path = intent.getStringExtra("extra_video_path");
        // A missing or nonexistent file only shows a toast, and the activity continues with that
        // path.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            // fail to get the intent data, show error
            ToastUtil.showLongToast(this, R.string.durec_video_not_found);
        }
        videoPath = path;
        // A missing type falls back to 4, the GIF mode.
        type = intent.getIntExtra("type", 4);
        fromSource = intent.getStringExtra("mFrom");
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Reads a media file's duration and first frame into a map under the keys durationMs (a Long)
     * and thumb. A RuntimeException stops reading, so the map may hold only the duration or
     * nothing at all. release runs in every case, and its own exceptions are ignored.
     */
    Map<String, Object> extractMetadata(String path) {
        Map<String, Object> outMap = new HashMap<>(2);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            // A missing duration makes parseInt throw NumberFormatException. The catch below
            // handles it and returns an empty map.
            long durationMs = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            outMap.put("durationMs", durationMs);

            Bitmap bitmap = mmr.getFrameAtTime(0);
            outMap.put("thumb", bitmap);
        } catch (RuntimeException e) {
            // return whatever has been read so far
        } finally {
            try {
                mmr.release();
            } catch (Exception e1) {
            }
        }

        return outMap;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.durec_video_edit_result);
        DuActionBar duActionBar = (DuActionBar) findViewById(R.id.actionbar);
        duActionBar.setShowTitle(true);
        duActionBar.setShowBack(true);
        duActionBar.setTitle(R.string.dugif_share);
        duActionBar.setOnBackClickListener(new BackClickListener(this));

        // Height of a 16:9 box at screen width; for example, 1080 px gives 1080 * 9 / 16 = 607.5,
        // truncated to 607.
        int dstThumbHeight = (int) (DeviceUtils.getScreenWidth(GIFMakerApp.getInstance()) * 9.0f / 16);

        gifThumbView = (GifImageView) findViewById(R.id.gif_thumb_view);
        durationView = (TextView) findViewById(R.id.video_duration);
        ImageView playBtn = (ImageView) findViewById(R.id.play_btn);
        // Video: the play button takes the click and the first frame loads in the background. GIF:
        // the play button and duration are hidden, the thumbnail takes the click, and the file is
        // shown directly.
        if (type == 0) {
            playBtn.setOnClickListener(this);
            loadThumbAsync();
        } else if (type == 4) {
            playBtn.setVisibility(View.GONE);
            durationView.setVisibility(View.GONE);
            gifThumbView.setOnClickListener(this);
            showGifThumb();
        }

        // The hint view starts hidden. The guide branch below reuses this same view as guideHint.
        View dynamicCover = findViewById(R.id.hint);
        dynamicCover.setVisibility(View.GONE);
        setupShareList();

        // Reset before the guide check, so every later fromGuide test starts from false unless
        // something sets it again.
        fromGuide = false;

        // advanceRoutine decides whether this guide step shows. The tip is posted to the thumbnail
        // view's queue so it runs after the current layout pass.
        if (UserGuideHelper.advanceRoutine("captureResultPage", "camera_guide_routine")) {
            guideHint = (GeneralPopUpHint) findViewById(R.id.hint);
            gifThumbView.post(new GuidanceTipRunnable(this));
        }
    }

    @Override
    protected void initData() {
        needShareFinish = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch first hides and drops the guide hint, then dispatches normally.
        validateActivityAlias();
        return super.dispatchTouchEvent(ev);
    }

    final void validateActivityAlias() {
        // After the first call guideHint is null, so later touches skip this block.
        if (guideHint != null) {
            guideHint.hide();
            guideHint = null;
        }
    }

    private void loadThumbAsync() {
        // The video thumbnail is produced by a background runnable that holds this activity.
        DelayedTaskHelper.runInBackground(new LoadThumbnailRunnable(this));
    }

    private void showGifThumb() {
        gifThumbView.setImageURI(Uri.fromFile(new File(videoPath)));
    }

    /**
     * Targets 0 to 3 fill row 1 and targets 4 to 7 fill row 2. The more button appears only above
     * eight targets, and its listener gets the full list. Example: with 6 targets, row 1 is full,
     * row 2 shows two items and keeps two invisible slots, and there is no more button.
     */
    private void setupShareList() {
        List<ShareTarget> shareApps = queryShareTargets();
        int shareAppsCount = shareApps.size();
        // line1 of share icons
        LinearLayout shareContentLine1 = (LinearLayout) findViewById(R.id.share_content_line_1);
        if (shareAppsCount > 0) {
            addShareItems(shareContentLine1);
            int max = Math.min(4, shareAppsCount);
            // Slots start INVISIBLE, so a partly filled row keeps the spacing of four items.
            for (int i = 0; i < max; i++) {
                View child = shareContentLine1.getChildAt(i);
                child.setVisibility(View.VISIBLE);
                ShareViewHolder holder = new ShareViewHolder(child);
                holder.bind(shareApps.get(i));
            }
        }
        // line2 of share icons
        LinearLayout shareContentLine2 = (LinearLayout) findViewById(R.id.share_content_line_2);
        if (shareAppsCount > 4) {
            addShareItems(shareContentLine2);
            int max = Math.min(8, shareAppsCount);
            for (int i = 4; i < max; i++) {
                // Row 2 starts at target 4, so the child index is the target index minus four.
                View child = shareContentLine2.getChildAt(i - 4);
                child.setVisibility(View.VISIBLE);
                ShareViewHolder holder = new ShareViewHolder(child);
                holder.bind(shareApps.get(i));
            }
        }

        View moreApp = findViewById(R.id.more_apps);
        if (shareAppsCount > 8) {
            moreApp.setVisibility(View.VISIBLE);
            moreApp.setOnClickListener(new ListActionClickListener(this, shareApps));
        }
    }

    /**
     * update line1 line2 of share icons
     */
    private void addShareItems(LinearLayout root) {
        // Each call appends four item views. The hide loop touches children 0 to 3, which are the
        // new ones only when the row was empty before.
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < 4; i++) {
            inflater.inflate(R.layout.durec_video_edit_result_share_item_layout, root, true);
        }
        for (int i = 0; i < 4; i++) {
            root.getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * query share target apps and sort them
     */
    private List<ShareTarget> queryShareTargets() {
        // Finds activities that handle ACTION_SEND, skips this app, and builds a ShareTarget for
        // each match with its label, app label, icon and last use time for this type.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Type 0 asks for video handlers and type 4 for GIF handlers. Other values leave the MIME
        // type unset.
        if (type == 0) {
            intent.setType("video/*");
        } else if (type == 4) {
            intent.setType("image/gif");
        }

        PackageManager pm = getApplicationContext().getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);

        List<ShareTarget> list = new ArrayList<>();
        for (ResolveInfo info : infos) {
            ShareTarget target = new ShareTarget();
            // The app itself is left out of the list.
            if (TextUtils.equals(info.activityInfo.packageName, getPackageName())) {
                continue;
            }
            target.packageName = info.activityInfo.packageName;
            target.activityName = info.activityInfo.name;
            target.label = info.loadLabel(pm).toString();
            target.summary = PackageUtils.getAppLabel(this, info.activityInfo.packageName);

            target.icon = info.loadIcon(pm);
            target.lastUseTime = UseTimeStore.getLastUseTime(info.activityInfo.name, type);
            // The target is added before its priority is set. The list holds this same object, so
            // the sort sees the final value.
            list.add(target);
            // Eight fixed package names get priorities 0 to 7; every other package gets 8.
            switch (target.packageName) {
                case "com.google.android.youtube":
                    target.priority = 0;
                    break;
                case "com.whatsapp":
                    target.priority = 1;
                    break;
                case "com.facebook.katana":
                    target.priority = 2;
                    break;
                case "com.facebook.orca":
                    target.priority = 3;
                    break;
                case "com.instagram.android":
                    target.priority = 4;
                    break;
                case "jp.naver.line.android":
                    target.priority = 5;
                    break;
                case "com.twitter.android":
                    target.priority = 6;
                    break;
                case "com.android.email":
                    target.priority = 7;
                    break;
                default:
                    target.priority = 8;
            }
        }
        // The order comes from ShareTarget's natural ordering.
        Collections.sort(list);
        return list;
    }


    void showSharePopup(List<ShareTarget> shareTargetList) {
        // The dialog is built on the first call and reused afterward. Its adapter keeps the list
        // from that first call.
        if (shareDialog == null) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.durec_share_layout, null);
            RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.durec_share_list_recycle_view);
            // The grid's column count comes from an integer resource.
            int columnCount = getResources().getInteger(R.integer.dugif_share_pop_window_column_count);
            recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));
            recyclerView.setAdapter(new ShareAdapter(shareTargetList));
            shareDialog = new DuDialog.Builder(this).setCustomView(popupView)
                    .setCancelable(true)
                    .create();
        }
        shareDialog.show();
    }

    /**
     * During the guide, leaving opens the main activity instead of the normal finish.
     */
    @Override
    public void finish() {
        if (fromGuide) {
            openMainActivity();
        } else {
            super.finish();
        }
    }

    /**
     * The rate check runs first. A pending share finish then opens the main activity when in the guide; otherwise
     * the flag is just cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();

        rateOnResume();

        if (needShareFinish && fromGuide) {
            GifReport.guideBack("resultpage", "share");
            openMainActivity();
            // Both flags are cleared so the main activity opens only once for this share.
            fromGuide = false;
            needShareFinish = false;
        } else if (needShareFinish) {
            needShareFinish = false;
        }
    }

    private void rateOnResume() {
        // Shows the rate guide once, outside the guide flow, and only after pendingRate has been
        // set by opening the GIF viewer.
        if (!fromGuide && !rateShown) {
            if (pendingRate) {
                pendingRate = false;

                RateGuideManager.showRateGuide(GIFMakerApp.getInstance());
                rateShown = true;
            }
        }
    }

    private void rateOnDestroy() {
        // Outside the guide flow, if no rate guide has shown yet, a pending trigger is sent as a
        // local trigger_rate broadcast with the type as its reason. rateShown is set even when no
        // broadcast goes out.
        if (!fromGuide && !rateShown) {
            if (pendingTriggerRate) {
                pendingTriggerRate = false;

                Intent intent = new Intent("trigger_rate");
                intent.putExtra("reason", type);
                android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
            rateShown = true;
        }
    }

    @Override
    protected void onDestroy() {
        // The share dialog is dismissed before teardown so its window is not left attached to the
        // destroyed activity.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }

        rateOnDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the single GIF in the media viewer and waits for a result. The source is
            // tagged as guide during the guide flow. pendingRate is set so the rate guide shows on
            // return.
            case R.id.gif_thumb_view:
                ArrayList<String> gifPaths = new ArrayList<>();
                gifPaths.add(videoPath);
                String from = fromSource;
                if (fromGuide) {
                    from = "guide";
                }
                GifReport.gifClick(from, -1);
                MediaListCache.createBuilder()
                        .setMediaItems(gifPaths)
                        .setCurrentItem(0)
                        .setFrom(from)
                        .startForResult(this, 5324);
                pendingRate = true;
                break;
        }
    }

    /**
     * Lists only the targets beyond the eight shown in the rows: position p binds target p + 8, so
     * 11 targets give three items.
     */
    private class ShareAdapter extends RecyclerView.Adapter {
        private List<ShareTarget> mShareTargetList;

        public ShareAdapter(List<ShareTarget> targetList) {
            mShareTargetList = targetList;
        }

        @Override
        public int getItemCount() {
            return mShareTargetList.size() - 8;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShareViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.durec_share_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ShareViewHolder) holder).bind(mShareTargetList.get(position + 8));
        }
    }

    /**
     * Serves both the fixed row slots and the popup adapter. Each bind sets a new
     * ExportClickListener for its target.
     */
    class ShareViewHolder extends RecyclerView.ViewHolder {
        final EditResultActivity activity = EditResultActivity.this;
        View itemLayout;
        ImageView iconView;
        TextView labelView;

        public ShareViewHolder(View itemView) {
            super(itemView);
            // Both item layouts must contain these three ids, since the rows and the popup share
            // this holder.
            itemLayout = itemView.findViewById(R.id.durec_share_item_layout);
            iconView = (ImageView) itemView.findViewById(R.id.durec_share_icon);
            labelView = (TextView) itemView.findViewById(R.id.durec_share_label);
        }

        public void bind(ShareTarget shareTarget) {
            labelView.setText(shareTarget.label);
            iconView.setImageDrawable(shareTarget.icon);
            itemLayout.setOnClickListener(new ExportClickListener(this, shareTarget));
        }
    }

    /**
     * During the guide, the back exit is reported before finish, which then opens the main
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (fromGuide) {
            GifReport.guideBack("resultpage", "back");
        }
        finish();
    }

    @Override
    public String getActivityAlias2() {
        return "GIF 编辑结果页";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the viewer started from the thumbnail returns result code 3423 for request 5324,
        // this screen finishes too, following the guide rules in finish.
        if (requestCode == 5324 && resultCode == 3423) {
            finish();
        }
    }
}
