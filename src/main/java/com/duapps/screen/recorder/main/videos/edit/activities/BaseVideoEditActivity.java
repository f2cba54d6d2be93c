/*
 * Base screen for editing a video, a GIF or an image set: it reads input paths and an operation
 * type from the launching intent, shows a player above a swappable tool panel, and turns the input
 * into a FrameSource when saving. startSaving posts ProcessResultTask, which calls processVideo;
 * the decoder in use sits in the volatile processor field so onBackPressed can cancel it.
 * Subclasses supply the title, save handling, the unsaved-change check and onResultReady, which
 * receives the decoded frames. The player is built in initViews, given the current edit info and
 * restarted on each resume, and released on pause and on destroy.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briromex.base.concurrent.DelayedTaskHelper;
import com.briromex.base.log.Logger;
import com.duapps.gifmaker.decode.Decoder;
import com.duapps.gifmaker.decode.ProgressListener;
import com.duapps.gifmaker.decode.codec.GifFrameDecoder;
import com.duapps.gifmaker.decode.codec.ImageSetDecoder;
import com.duapps.gifmaker.decode.codec.VideoFileDecoder;
import com.duapps.gifmaker.frame.FrameSource;
import com.duapps.gifmaker.ui.activity.BaseActivity;
import com.duapps.gifmaker.ui.view.DuActionBar;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.player.exo.ExoMediaPlayer;
import com.duapps.screen.recorder.main.videos.edit.model.EditInfoHolder;
import com.duapps.screen.recorder.main.videos.edit.player.VideoEditPlayer;
import com.duapps.screen.recorder.ui.DuDialog;
import com.duapps.screen.recorder.util.DeviceUtils;
import com.duapps.screen.recorder.util.FileHelper;
import com.duappsi.gif.emoji.gifmaster.R;

public abstract class BaseVideoEditActivity extends BaseActivity {
    protected String operationType;
    boolean ready;
    private ViewGroup rootView;
    VideoEditPlayer player;
    private FrameLayout toolsPanel;
    View loadingView;
    /**
     * Non-null only while processVideo is decoding; onBackPressed reads it to choose between
     * cancelling and leaving, so it is volatile for reads from another thread.
     */
    private volatile Decoder processor;
    ProgressBar loadingProgressBar;
    TextView loadingText;
    String[] inputPaths;
    /**
     * Left null unless set elsewhere; ProcessResultTask then fills it from the path of the
     * result's URI.
     */
    String outputPath;
    FrameSource result;
    /**
     * When true, finish opens the main activity instead of closing this screen.
     */
    private boolean backToHome = false;

    @Override
    protected void onAfterCreate() {
        Intent intent = getIntent();
        inputPaths = intent.getStringArrayExtra("extra_path");
        operationType = intent.getStringExtra("extra_type");
        backToHome = intent.getBooleanExtra("back_to_home", false);
        // Only the first path is checked, and it must exist and be non-empty; null or empty arrays
        // also fail here, before any view is built.
        if (inputPaths == null || inputPaths.length == 0 || !FileHelper.existsNonEmpty(inputPaths[0])) {
            GifReport.loadingFailed("bad input for " + operationType);
            showOpenFailure();
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.durec_video_edit_with_player_activity);
        DeviceUtils.makeStatusBarTransparent(this);
        initActionBar();
        this.rootView = (ViewGroup) this.findViewById(R.id.root);
        this.toolsPanel = (FrameLayout) this.findViewById(R.id.edit_video_tools_panel);
        // Despite its name, this sets up the loading overlay and its progress bar and text, which
        // ProcessResultTask later reads for the current progress.
        validateActivityAlias();
        initPlayer();
    }

    private void validateActivityAlias() {
        this.loadingView = this.findViewById(R.id.edit_video_loading);
        // The loading overlay starts shown, and save clicks are ignored while it is visible.
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingProgressBar = (ProgressBar) this.findViewById(R.id.edit_video_loading_progress_bar);
        this.loadingText = (TextView) this.loadingView.findViewById(R.id.edit_video_loading_text);
    }

    @Override
    protected void initData() {
    }

    protected FrameSource getResult() {
        return result;
    }

    protected ViewGroup getRootView() {
        return rootView;
    }

    private void initActionBar() {
        DuActionBar bar = (DuActionBar) this.findViewById(R.id.actionbar);
        bar.setShowTitle(true);
        this.findViewById(R.id.save_btn).setOnClickListener(new SaveClickListener(this));
        bar.setOnBackClickListener(new BackClickListener(this));
        bar.setTitle(getTitleRes());
    }

    protected void onPlayerStateChanged(VideoEditPlayer player, boolean ok) {
    }

    protected void onPlayerCreated(VideoEditPlayer player) {
    }

    protected void onPlayerError(VideoEditPlayer player, Exception e) {
    }

    protected void onVideoSizeChanged(ExoMediaPlayer player,
                                      int width, int height, int sar, float rotate) {
    }

    protected abstract int getTitleRes();

    protected abstract void onSaveClicked();

    protected abstract boolean hasUnsavedChanges();

    public VideoEditPlayer getPlayer() {
        return player;
    }

    private void initPlayer() {
        ready = false;
        player = (VideoEditPlayer) this.findViewById(R.id.edit_video_player);
        player.updateLayoutSize(false);
        player.setPlayWhenReady(false);
        // Only BaseTimeRender is enabled; the listener objects each receive this activity and call
        // back into it.
        player.enableRenders(new String[]{"BaseTimeRender"});
        player.addPreparedListener(new PlayerReadyListener(this));
        player.addCompletionListener(new PlayerCompletionListener(this));
        player.addErrorListener(new PlayerErrorListener(this));
        player.addVideoSizeListener(new PlayerSizeListener(this));
    }

    void showLoadFailedDialog() {
        // Skipped once the activity is destroyed, since a dialog cannot be shown on a dead window.
        if (!isDestroyed()) {
            int resId = getOpenFailMessageId();
            DuDialog dialog = new DuDialog(this);
            dialog.setTitleVisible(false);
            dialog.setCloseButtonVisible(false);
            View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.durec_emoji_dialog_layout, null);
            ((ImageView) contentView.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.durec_system_lacked_dialog_warn);
            contentView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
            ((TextView) contentView.findViewById(R.id.emoji_message)).setText(resId);
            dialog.setCustomView(contentView);
            dialog.setPositiveButton(android.R.string.VideoView_error_button, new DialogDismissClickListener(this));
            // Dismissing by any route runs DialogDismissListener; touches outside the dialog are
            // ignored, so the button or back are the ways out.
            dialog.setOnDismissListener(new DialogDismissListener(this));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private int getOpenFailMessageId() {
        int resId = R.string.dugif_fail_open_video;
        // operationType must be non-null here, because a switch on a null String throws; any
        // unlisted type keeps the video message.
        switch (operationType) {
            case "pic2gif":
                resId = R.string.dugif_fail_open_image;
                break;
            case "gifeditor":
                resId = R.string.dugif_fail_open_gif;
                break;
            case "video2gif":
                resId = R.string.dugif_fail_open_video;
                break;
        }
        return resId;
    }


    public void setToolContent(View view) {
        // Clears the panel first so each call leaves exactly one tool view in it.
        toolsPanel.removeAllViews();
        toolsPanel.addView(view);
    }

    public void setToolLayout(int i) {
        toolsPanel.removeAllViews();
        LayoutInflater.from(this).inflate(i, toolsPanel, true);
    }

    protected abstract void onResultReady(FrameSource output, ProgressListener progressListener);

    void showOpenFailure() {
        int id = 0;
        switch (operationType) {
            case "pic2gif":
                id = R.string.dugif_fail_open_image;
                break;
            case "gifeditor":
                id = R.string.dugif_fail_open_gif;
                break;
            case "video2gif":
                id = R.string.dugif_fail_open_video;
                break;
        }

        // The dialog-and-finish step is posted to the main thread, so this can be called from the
        // worker thread in ProcessResultTask.
        DelayedTaskHelper.runOnMain(new ErrorFinishTask(this, id));
    }

    protected void startSaving() {
        // Captured before the worker starts so ProcessResultTask can report how long a cancelled
        // load took.
        long startTime = System.currentTimeMillis();
        DelayedTaskHelper.runOnWorker(new ProcessResultTask(this, startTime));
    }

    /**
     * Runs on the caller's thread and blocks until the decoder returns; a null result is treated
     * by ProcessResultTask as a cancel.
     */
    FrameSource processVideo() {
        processor = null;
        if ("gifeditor".equals(operationType)) {
            processor = new GifFrameDecoder();
        } else if ("pic2gif".equals(operationType)) {
            processor = new ImageSetDecoder(1000L);
        } else {
            if ("video2gif".equals(operationType)) {
                processor = new VideoFileDecoder();
            } else {
                Logger.fatal(operationType + " not support");
            }
        }
        // video2gif passes 0.1f to SaveProgressListener and every other type passes 0.9f.
        float scale = "video2gif".equals(operationType) ? 0.1f : 0.9f;
        FrameSource result = processor.decode(inputPaths, new SaveProgressListener(this, scale));
        // Cleared after decoding so a later back press goes on to the leave or confirm path
        // instead of cancelling.
        processor = null;
        return result;
    }

    @Override
    public void onBackPressed() {
        // Copied into a local so a concurrent clear by processVideo cannot turn the check and the
        // cancel call into a null dereference.
        Decoder current = processor;
        if (current != null) {
            current.cancel();
        } else if (!hasUnsavedChanges() || isFinishing() && isDestroyed()) {
            finish();
        } else {
            showExitConfirm();
        }

    }

    private void showExitConfirm() {
        DuDialog dialog = new DuDialog(this);
        dialog.setTitleVisible(false);
        dialog.setCloseButtonVisible(false);
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.durec_emoji_dialog_layout, null);
        ((ImageView) contentView.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.durec_emoji_smile);
        contentView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) contentView.findViewById(R.id.emoji_message)).setText(R.string.dugif_save_gif_confirm);
        dialog.setCustomView(contentView);
        dialog.setPositiveButton(R.string.dugif_save, new ExitConfirmListener(this));
        dialog.setNegativeButton(R.string.dugif_no_thanks, new ExitCancelListener(this));
        // Unlike the load-failure dialog, this one can be dismissed by touching outside it, which
        // leaves the user on the screen.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void finish() {
        // Every finish call, including those from ProcessResultTask and SaveGifProgressTask,
        // passes through here, so all exits honour backToHome.
        if (backToHome) {
            GifReport.guideBack("editpage", "back");
            openMainActivity();
        } else {
            super.finish();
        }
    }

    protected boolean isAutoPlayEnabled() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player == null) {
            Logger.info("VideoEditWithPlayerActivity", "mVideoPlayer == null");
        } else {
            // Fresh edit info is copied into the player on every resume, so changes made while
            // paused show up.
            player.setVideoEditPlayerInfo(EditInfoHolder.copyCurrent());
            if (isAutoPlayEnabled()) {
                // Subclasses that return false from isAutoPlayEnabled keep the player from
                // restarting on resume.
                player.resetPlayback();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // The player is released on every pause and rebuilt on resume; onDestroy releases it
            // again as well.
            player.releasePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.releasePlayer();
        }
    }
}
