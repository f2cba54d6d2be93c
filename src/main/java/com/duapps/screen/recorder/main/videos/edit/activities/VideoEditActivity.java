/*
 * Hosts the GIF editing screen, where four tab pages (trim, speed, crop, text) sit in a
 * non-swipeable pager over a shared player and write their settings into the process-wide
 * EditInfoHolder through the save and apply methods here. When a decoded FrameSource arrives,
 * onResultReady samples about ten scaled thumbnails on the calling thread and posts them to the
 * UI. Seeks and playback wait in a one-slot pendingAction until the video size is known. Saving
 * checks the trim span and the source file, then opens a settings dialog. startExport then builds
 * a GifEditEncoder from the stored edits and runs it on TaskExecutor behind a cancellable progress
 * overlay.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;

import com.briromex.base.concurrent.TaskExecutor;
import com.briromex.base.log.Logger;
import com.duapps.gifmaker.decode.ProgressListener;
import com.duapps.gifmaker.decode.impl.gif.GifEditEncoder;
import com.duapps.gifmaker.encoder.FrameEncoder;
import com.duapps.gifmaker.encoder.impl.BasicEncoder;
import com.duapps.gifmaker.encoder.impl.FileEncoder;
import com.duapps.gifmaker.frame.FrameSource;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.player.exo.ExoMediaPlayer;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.CaptionTextUtils;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.CaptionWallController;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.font.FontDownloadManager;
import com.duapps.screen.recorder.main.videos.edit.model.EditInfoHolder;
import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.duapps.screen.recorder.main.videos.edit.pages.CropPage;
import com.duapps.screen.recorder.main.videos.edit.pages.SpeedChangePage;
import com.duapps.screen.recorder.main.videos.edit.pages.TextTabPage;
import com.duapps.screen.recorder.main.videos.edit.pages.TrimRangePage;
import com.duapps.screen.recorder.main.videos.edit.player.VideoEditPlayer;
import com.duapps.screen.recorder.main.videos.cutting.CuttingLayout;
import com.duapps.screen.recorder.grab.VideoFrameGrabber;
import com.duapps.screen.recorder.decoration.timeline.TimelineFilter;
import com.duapps.screen.recorder.decoration.timeline.item.TimelineItem;
import com.duapps.screen.recorder.decoration.timeline.item.text.TextStyle;
import com.duapps.screen.recorder.ui.DuRecorderViewPager;
import com.duapps.screen.recorder.ui.DuTabLayout;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duapps.screen.recorder.util.BitmapUtils;
import com.duapps.screen.recorder.util.FileHelper;
import com.duapps.screen.recorder.util.ImageSize;
import com.duappsi.gif.emoji.gifmaster.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class VideoEditActivity extends BaseVideoEditActivity {
    private static final String TAG = "VideoEditActivity";

    private static class PendingState {
        public int position = -1;
    }

    DuRecorderViewPager viewPager;
    /**
     * Pages are kept in the fixed order trim, speed, crop, text. getTab casts index 2 to CropPage
     * and index 3 to TextTabPage, so changing the order in initTabs breaks those casts.
     */
    ArrayList<EditTabPage> tabs;
    /**
     * Saving overlay created in initProgressView. While it shows, back press cancels the export
     * and autoplay is off.
     */
    CuttingLayout progressView;
    /**
     * Thumbnails returned by extractThumbnails; the reference is dropped in onDestroy.
     */
    public List<Bitmap> frameBitmaps;

    long exportStartTime;
    SavingSettingDialog saveDialog;
    private PendingState resumeState = new PendingState();
    private long initTime;
    /**
     * Single slot for the action waiting on playerReady. A newer seek or play request replaces an
     * older one, and onVideoSizeChanged runs it and then clears it.
     */
    AtomicReference<Runnable> pendingAction = new AtomicReference<>();
    /**
     * Set true only by onVideoSizeChanged and set false on every player state change.
     */
    private boolean playerReady;
    /**
     * Playback position captured in onPause. A nonzero value is restored by a seek the next time
     * the player reports playWhenReady, and then it is reset to 0.
     */
    private int pendingPosition;


    @Override
    protected void initViews() {
        super.initViews();
        setToolLayout(R.layout.durec_video_edit_layout);
        initProgressView();

        initPlayerListeners();
        // Starts the clock that onResultReady reports as loading time.
        initTime = System.currentTimeMillis();
        initTabs();
        Logger.info(TAG, "initView");
        startSaving();
    }

    /**
     * Progress is reported on a 10-step scale: 0 before sampling, the thumbnail count during
     * extraction, and 10 at the end. Extraction stays on the calling thread; only ThumbsLoadTask
     * is posted to the UI thread.
     */
    @Override
    protected void onResultReady(FrameSource source, ProgressListener listener) {
        Logger.info(TAG, "onInputPrepared");
        // Only the video2gif operation uses exact, non-fast seeking for thumbnails; every other
        // type seeks fast.
        boolean fastSeek = !TextUtils.equals(operationType, "video2gif");
        listener.onProgress(0, 10);
        frameBitmaps = extractThumbnails(source, fastSeek, listener);
        runOnUiThread(new ThumbsLoadTask(this, frameBitmaps, source));
        listener.onProgress(10, 10);
        GifReport.loadingTimeUsage("result_success", System.currentTimeMillis() - initTime);
    }

    private void initPlayerListeners() {
        final VideoEditPlayer player = getPlayer();
        // The player keeps going at completion instead of pausing. The seek bar and position
        // callbacks each get this activity and the player.
        player.setPauseOnComplete(false);
        player.setOnSeekBarChangeListener(new VideoSeekBarListener(this, player));
        player.addPositionListener(new PlayerPositionListener(this, player));
    }

    @Override
    protected void initData() {
        super.initData();
    }

    private void initTabs() {
        List<Integer> tabTitles = new ArrayList<>();
        tabs = new ArrayList<>();
        tabs.add(createTrimTab());
        tabTitles.add(R.string.dugif_duration);

        tabs.add(createSpeedTab());
        tabTitles.add(R.string.dugif_speed);

        tabs.add(createCropTab());
        tabTitles.add(R.string.dugif_crop);

        tabs.add(createTextTab());
        tabTitles.add(R.string.dugif_texts);

        viewPager = (DuRecorderViewPager) findViewById(R.id.view_pager);
        assert viewPager != null;
        // Swiping is off, so pages change only through the tab bar or setCurrentItem.
        viewPager.setScrollable(false);
        viewPager.setAdapter(new ToolPagerAdapter(this, tabs, tabTitles));
        // A limit of 4 with four pages keeps every page alive, so page state survives switching
        // tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        DuTabLayout tabLayout = (DuTabLayout) findViewById(R.id.tab_bar);
        assert tabLayout != null;
        tabLayout.setupWithViewPager(viewPager);
        // Reports the page shown first, which is the trim page.
        GifReport.editPage(tabs.get(0).getTabName());
    }

    private EditTabPage createTrimTab() {
        return new TrimRangePage(this, getPlayer());
    }

    private EditTabPage createSpeedTab() {
        return new SpeedChangePage(this);
    }


    private EditTabPage createCropTab() {
        return new CropPage(this, getPlayer());
    }

    private EditTabPage createTextTab() {
        return new TextTabPage(this, getPlayer());
    }

    /**
     * Created hidden and attached to the root view; startExport shows it.
     */
    private void initProgressView() {
        progressView = new CuttingLayout(this);
        progressView.setProgressText(R.string.dugif_saving_loading_hint);
        progressView.hide();
        getRootView().addView(progressView);
    }

    /**
     * playerReady is cleared first, so both runWhenPlayerReady and seekWhenReady always park their
     * action until the next onVideoSizeChanged. When playWhenReady is false, every tab is told the
     * player is ready and then a play is queued. When it is true, a position saved by onPause is
     * queued as a seek.
     */
    @Override
    protected void onPlayerStateChanged(VideoEditPlayer player, boolean playWhenReady) {
        super.onPlayerStateChanged(player, playWhenReady);
        playerReady = false;
        Logger.info(TAG, "onPlayerPrepared");
        if (!playWhenReady) {
            for (EditTabPage tab : tabs) {
                tab.onPlayerReady();
            }
        }
        if (playWhenReady) {
            if (pendingPosition != 0) {
                seekWhenReady(pendingPosition);
                pendingPosition = 0;
            }
        } else {
            runWhenPlayerReady();
        }
    }

    /**
     * Marks the player ready and runs the parked action once. The slot is then cleared so a later
     * size change does not repeat it.
     */
    @Override
    protected void onVideoSizeChanged(ExoMediaPlayer player, int width, int height, int unAppliedRotationDegrees, float pixelWidthHeightRatio) {
        super.onVideoSizeChanged(player, width, height, unAppliedRotationDegrees, pixelWidthHeightRatio);
        playerReady = true;
        Runnable action = pendingAction.get();
        if (action != null) {
            action.run();
            pendingAction.set(null);
        }
    }

    /**
     * Seeks now if the player is ready; otherwise the seek is stored in pendingAction, replacing
     * any queued play.
     */
    protected void seekWhenReady(final int positionMs) {
        Runnable action = new SeekToTask(this, positionMs);
        if (playerReady) {
            action.run();
        } else {
            pendingAction.set(action);
        }
    }

    /**
     * Plays now if the player is ready; otherwise the play is stored in pendingAction, replacing
     * any queued seek.
     */
    protected void runWhenPlayerReady() {
        Runnable playTask = new PlayTask(this);
        if (playerReady) {
            playTask.run();
        } else {
            pendingAction.set(playTask);
        }
    }

    @Override
    protected void onPause() {
        // Saved for onPlayerStateChanged to seek back to.
        pendingPosition = getPlayer().getCurrentPosition();
        super.onPause();
    }

    /**
     * Samples frames at a step of one tenth of the duration, starting at 0. For example, 5000
     * gives a step of 500 and frames at 0, 500, …, 4500, passed to the grabber multiplied by 1000;
     * 5005 also gives a step of 500 but yields 11 samples. Each frame is scaled to 10% and the
     * full-size bitmap is recycled. Null frames are skipped, so the list can be shorter. An
     * IOException is logged and whatever was collected so far, possibly nothing, is returned.
     */
    protected List<Bitmap> extractThumbnails(FrameSource source, boolean fastSeek, ProgressListener listener) {
        String path = source.getUri().getPath();
        List<Bitmap> thumbs = new LinkedList<>();
        try {
            VideoFrameGrabber frameGrabber = new VideoFrameGrabber();
            try {
            frameGrabber.setDataSource(path);
            long metaDuration = source.getDuration();
            for (long timeMs = 0; timeMs < metaDuration; timeMs += metaDuration / 10) {
                try {
                    // Stops sampling once the activity is finishing or destroyed, since the
                    // thumbnails would not be used.
                    if (isFinishing() || isDestroyed()) {
                        Logger.info("EditVideoActivity", "no need to capture");
                        break;
                    }
                    Bitmap bitmap = frameGrabber.getThumbnailAt(timeMs * 1000, fastSeek);
                    if (bitmap != null) {
                        Bitmap scaleBitmap = BitmapUtils.scaleBitmap(bitmap, 0.1f);
                        thumbs.add(scaleBitmap);
                        bitmap.recycle();
                    }
                    listener.onProgress(thumbs.size(), 10);
                } catch (IllegalStateException e) {
                    Logger.logException(TAG, e);
                }

            }
            } finally {
                // The grabber is released on every exit path, including the break and exceptions.
                frameGrabber.release();
            }
        } catch (IOException e) {
            Logger.logException(TAG, e);
            Logger.fatal("cant read bitmap " + path);
        }
        return thumbs;
    }

    /**
     * Checks run in order. A trim span over 60_000 (e.g. 0 to 60_100) switches to the trim tab
     * with a warning. Next, a missing result, a missing URI, or a missing or empty file shows
     * not-found. Only when all pass does saveGif run.
     */
    @Override
    protected void onSaveClicked() {
        getPlayer().pausePlayback();
        TextTabPage textPage = ((TextTabPage) getTab(3));
        textPage.saveSubtitles();
        VideoEditInfo.TrimInfo trimInfo = EditInfoHolder.copyCurrent().trimInfo;
        if (trimInfo != null && trimInfo.trimEnd - trimInfo.trimStart > 60_000) {
            viewPager.setCurrentItem(0);
            ToastUtil.showLongToast(this, R.string.dugif_gif_duration_max_warn);
        } else if (getResult() == null || getResult().getUri() == null) {
            ToastUtil.showLongToast(this, getString(R.string.durec_video_not_found));
        } else if (!FileHelper.existsNonEmpty(getResult().getUri().getPath())) {
            ToastUtil.showLongToast(this, getString(R.string.durec_video_not_found));
        } else {
            saveGif();
        }
    }

    /**
     * Suggests an fps from the playback length after speed, meta = duration / speed, and caps it
     * at 10. The output size is the crop fraction times the source size; for example, a crop width
     * of 0.5 on a 640-wide source gives 320. If either side is under 10, saving is refused with a
     * toast instead of opening the dialog.
     */
    private void saveGif() {
        if (saveDialog == null) {
            saveDialog = new SavingSettingDialog(this);
        }
        VideoEditInfo info = EditInfoHolder.copyCurrent();
        float speed = info.speedInfo != null ? info.speedInfo.speed : 1;
        FrameSource source = getResult();
        float meta = source.getDuration() / speed;
        int fps = (int) Math.ceil(source.getRotation() * 1000 / meta);
        // A non-positive first estimate falls back to the frame count. For example, 300 frames
        // over 10000 at speed 2 gives meta 5000 and ceil(300000 / 5000) = 60, which the cap then
        // lowers to 10.
        if (fps <= 0) {
            fps = (int) Math.ceil(source.getFrameCount() * 1000 / meta);
        }
        if (fps > 10) {
            fps = 10;
        }
        saveDialog.setFps(fps);
        RectF cropRect = ((CropPage) getTab(2)).getCropInfo();

        int w = (int) (cropRect.width() * source.getWidth());
        int h = (int) (cropRect.height() * source.getHeight());

        if (w < 10 || h < 10) {
            ToastUtil.showLongToast(this, R.string.dugif_size_small_error);
        } else {
            saveDialog.setListener(new SaveSettingCallback(this));
            saveDialog.setSourceSize(w, h);
            saveDialog.show();
            GifReport.saveGifClick("1");
        }
    }

    /**
     * Called with the dialog's choices. Quality 0 selects FileEncoder; 1 and every other value
     * select BasicEncoder with different parameters. Speed, trim and subtitles come from
     * EditInfoHolder, while the crop rect is read straight from the crop page. Any absent section
     * leaves that encoder setting untouched. The cancel button gets the same encoder that the
     * background task runs.
     */
    void startExport(int fps, int w, int h, int quality) {
        GifReport.gifQuality(quality);
        exportStartTime = System.currentTimeMillis();
        FrameEncoder baseEncoder;
        if (quality == 0) {
            baseEncoder = new FileEncoder();
        } else if (quality == 1) {
            baseEncoder = new BasicEncoder(6, 7, 6);
        } else {
            baseEncoder = new BasicEncoder(4, 5, 4);
        }
        final GifEditEncoder encoder = new GifEditEncoder(baseEncoder);
        progressView.setOnCancelClickListener(new CancelSaveClickListener(this, encoder));

        TextTabPage textPage = ((TextTabPage) getTab(3));
        textPage.saveSubtitles();

        VideoEditInfo editInfo = EditInfoHolder.copyCurrent();
        RectF cropInfo = ((CropPage) getTab(2)).getCropInfo();
        if (cropInfo != null) {
            encoder.setCropRect(cropInfo);
        }
        if (editInfo.speedInfo != null) {
            encoder.setSpeed(editInfo.speedInfo.speed);
        }
        if (editInfo.trimInfo != null) {
            // Both ends are floored to a multiple of 100 and the end gets +1, so a trim of
            // 1234–5678 becomes 1200–5601.
            Pair<Long, Long> range = Pair.create(alignToHundred(editInfo.trimInfo.trimStart), alignToHundred(editInfo.trimInfo.trimEnd) + 1);
            encoder.setRange(range);
        }
        if (editInfo.subtitleInfo != null) {
            VideoEditInfo.SubtitleInfo subtitleInfo = editInfo.subtitleInfo;
            List<VideoEditInfo.SubtitleItem> subtitleItems = subtitleInfo.subtitleItems;
            if (subtitleItems != null && subtitleItems.size() > 0) {
                List<TimelineItem> items = new ArrayList<>();
                for (VideoEditInfo.SubtitleItem item : subtitleItems) {
                    TimelineItem<TextStyle> titleItem = new TimelineItem<>();
                    // Positions stay relative, the rotation sign is flipped for the filter, and
                    // times are floored to 100 and then multiplied by 1000; for example, 2350
                    // becomes 2300000.
                    titleItem.relative = true;
                    titleItem.centerX = item.centerX;
                    titleItem.centerY = item.centerY;
                    titleItem.rotation = -item.rotate;
                    titleItem.timeRange = Pair.create(alignToHundred(item.startTime) * 1000, alignToHundred(item.endTime) * 1000);
                    TextStyle style = new TextStyle();
                    style.relative = true;
                    style.text = item.text;
                    style.color = item.textColor;
                    style.size = item.textSize;
                    style.font = item.font;
                    titleItem.src = style;
                    items.add(titleItem);
                }
                // The filter is set only when at least one subtitle exists.
                encoder.setFilter(new TimelineFilter(items));
            }
        }
        encoder.setFrameRate(fps);
        encoder.setSize(new ImageSize(w, h));
        progressView.show();
        TaskExecutor.execute(new SaveGifTask(this, encoder));
    }

    /**
     * Integer division rounds toward zero, so 1299 becomes 1200 and -150 becomes -100.
     */
    private long alignToHundred(long time) {
        return time / 100 * 100;
    }

    /**
     * While the export overlay shows, back cancels the export instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (progressView != null && progressView.isShowing()) {
            progressView.clickCancel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * After super.onDestroy, this cancels any running export, drops the thumbnail list, resets
     * every tab, and releases the player, the source and the font downloads. It then clears
     * EditInfoHolder so the next session starts from an empty VideoEditInfo.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressView != null && progressView.isShowing()) {
            progressView.clickCancel();
        }
        if (frameBitmaps != null) {
            frameBitmaps = null;
        }
        for (EditTabPage tab : tabs) {
            tab.onReset();
        }
        if (getPlayer() != null) {
            getPlayer().releasePlayer();
        }
        if (getResult() != null) {
            getResult().release();
        }
        FontDownloadManager.getInstance().release();
        EditInfoHolder.clear();
    }

    /**
     * Any tab reporting a change counts. A null viewPager means the tabs were never built, so
     * nothing is reported as changed.
     */
    @Override
    protected boolean hasUnsavedChanges() {
        return viewPager != null
                && (getTab(0).isChanged()
                || getTab(1).isChanged()
                || getTab(2).isChanged()
                || getTab(3).isChanged());
    }

    /**
     * Autoplay is blocked while the saving overlay shows.
     */
    @Override
    protected boolean isAutoPlayEnabled() {
        return progressView == null || !progressView.isShowing();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeState.position = -1;
    }

    @Override
    protected int getTitleRes() {
        return R.string.dugif_edit_gif;
    }

    @Override
    public String getActivityAlias2() {
        return "GIF 编辑界面";
    }

    /**
     * The index follows initTabs order; any index outside 0 to 3 throws IndexOutOfBoundsException.
     */
    final EditTabPage getTab(int index) {
        return tabs.get(index);
    }

    /**
     * start and createIntent both put the path array under extra_path and the operation type under
     * extra_type.
     */
    public static void start(Context context, String[] paths, String type) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("extra_path", paths);
        intent.putExtra("extra_type", type);
        context.startActivity(intent);
    }


    public static Intent createIntent(Context context, String[] paths, String type) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("extra_path", paths);
        intent.putExtra("extra_type", type);
        return intent;
    }

    public void showFirstTab() {
        viewPager.setCurrentItem(0);
    }

    /**
     * Applies the crop to the player. If subtitles exist, they are laid out again inside the
     * cropped pixel size (crop width 0.5 on a 1080-wide player gives maxW 540), stored back, and
     * the text page re-applies its selected caption. With no subtitles, only the player changes.
     */
    public void applyCrop(RectF cropRect) {
        getPlayer().setCropRect(cropRect);
        VideoEditInfo info = EditInfoHolder.copyCurrent();
        VideoEditInfo.SubtitleInfo subtitleInfo = info.subtitleInfo;
        if (subtitleInfo != null) {
            int maxW = (int) (cropRect.width() * getPlayer().getWidth());
            int maxH = (int) (cropRect.height() * getPlayer().getHeight());
            CaptionTextUtils.layoutSubtitles(this, subtitleInfo.subtitleItems, maxW, maxH);
            EditInfoHolder.setCurrent(info);
            TextTabPage textPage = (TextTabPage) getTab(3);
            if (textPage != null) {
                textPage.applySelectedCaption();
            }
        }
    }

    /**
     * When changed, CropInfo is created if missing and given the rect; otherwise crop is removed
     * and counts as not applied. setCurrent copies the rect's values, so later changes to the
     * caller's RectF do not reach the holder.
     */
    public void saveCropInfo(RectF cropRect, boolean changed) {
        VideoEditInfo info = EditInfoHolder.copyCurrent();
        VideoEditInfo.CropInfo cropInfo = info.cropInfo;
        if (changed) {
            if (cropInfo == null) {
                info.cropInfo = new VideoEditInfo.CropInfo();
            }
            info.cropInfo.cropRect = cropRect;
        } else {
            info.cropInfo = null;
        }
        EditInfoHolder.setCurrent(info);
    }

    /**
     * Same pattern as saveCropInfo. An unchanged speed removes SpeedInfo, which saveGif then
     * treats as speed 1.
     */
    public void saveSpeedInfo(float speed, boolean changed) {
        VideoEditInfo info = EditInfoHolder.copyCurrent();
        VideoEditInfo.SpeedInfo speedInfo = info.speedInfo;
        if (changed) {
            if (speedInfo == null) {
                info.speedInfo = new VideoEditInfo.SpeedInfo();
            }
            info.speedInfo.speed = speed;
        } else {
            info.speedInfo = null;
        }
        EditInfoHolder.setCurrent(info);
    }

    public void enterTextEdit() {
        ((TextTabPage) getTab(3)).undo();
    }

    public void exitTextEdit() {
        ((TextTabPage) getTab(3)).redo();
    }

    public void attachCaptionFont(CaptionWallController controller) {
        controller.attachTo(getRootView());
    }
}
