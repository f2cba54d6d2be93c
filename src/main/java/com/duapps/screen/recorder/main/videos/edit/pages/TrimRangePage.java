/*
 * Trim tab page built around a RangeSeekBar. When the player is ready, it sets the bar's max to
 * the video duration and an initial range, which also becomes the baseline for isChanged. Cursor
 * moves go through RangeCursorListener, which writes the trim into EditInfoHolder and moves the
 * player. When a touch ends, a tip can be shown once; it is positioned by TipPositionRunnable and
 * hidden after 5 seconds.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.briromex.base.AppSettings;
import com.briromex.base.concurrent.DelayedTaskHelper;
import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.main.videos.edit.activities.EditTabPage;
import com.duapps.screen.recorder.main.videos.edit.model.EditInfoHolder;
import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.duapps.screen.recorder.main.videos.edit.player.VideoEditPlayer;
import com.duapps.screen.recorder.main.videos.edit.ui.RangeSeekBar;
import com.duapps.screen.recorder.main.videos.edit.ui.RangeSeekBarContainer;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.List;

/**
 * 剪切页面
 */
public class TrimRangePage extends EditTabPage {
    View tipView;
    TextView tipText;
    View cutInfoBar;
    RangeSeekBar rangeSeekBar;
    final VideoEditPlayer player;

    /**
     * Limits showTipOnce to a single attempt per page instance.
     */
    private boolean tipPending = true;
    /**
     * The first range passed to setRange, kept as the baseline for isChanged; -1 means it is not
     * yet set.
     */
    private int rangeEndMs = -1;
    private int rangeStartMs = -1;
    private Runnable hideTipRunnable = new HideTipRunnable(this);

    public TrimRangePage(Context context, VideoEditPlayer player) {
        super(context);
        this.player = player;

        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(getRootLayout(), this);
        initViews(inflate);
    }

    private int getRootLayout() {
        return R.layout.durec_edit_video_trim_layout;
    }

    private void initViews(View parent) {
        Logger.info("VideoTimeRangeSelectPage", "view init");

        RangeSeekBarContainer rangeContainer = (RangeSeekBarContainer) findViewById(R.id.trim_range_seek_bar_container);
        rangeContainer.setRangeSeekBarContainerListener(new RangeContainerListener(this));

        rangeSeekBar = (RangeSeekBar) findViewById(R.id.trim_range_seek_bar);
        rangeSeekBar.setMaskMode(1);
        rangeSeekBar.addListener(new RangeCursorListener(this));
        rangeSeekBar.setInteraction(new RangeInteractionListener(this));

        cutInfoBar = findViewById(R.id.cut_seekbar_infobar);
    }

    @Override
    public void onPlayerReady() {
        this.rangeSeekBar.setMax(this.player.getDuration());
        // The initial selection is capped at 60000 ms: a 90 s video starts at 0 to 60000, and a 30
        // s video starts at 0 to 30000.
        long rangeEnd = Math.min(this.player.getDuration(), 60000);
        setRange(new Pair<>(0L, rangeEnd));
        loadThumbnails();
    }

    public void setThumbs(List<Bitmap> bitmaps) {
        this.rangeSeekBar.addThumbnails(bitmaps);
    }

    public void setRange(Pair<Long, Long> range) {
        if (this.rangeSeekBar != null) {
            Long left = range.first;
            Long right = range.second;
            // Only the first call records the baseline; later calls update the trim but not what
            // isChanged compares against.
            if (this.rangeStartMs == -1) {
                this.rangeStartMs = range.first.intValue();
            }

            if (this.rangeEndMs == -1) {
                this.rangeEndMs = range.second.intValue();
            }

            // Works on a copy and writes it back with setCurrent, as the cursor listener does.
            VideoEditInfo editInfo = EditInfoHolder.copyCurrent();
            if (editInfo.trimInfo == null) {
                editInfo.trimInfo = new VideoEditInfo.TrimInfo();
            }

            editInfo.trimInfo.trimStart = left.longValue();
            editInfo.trimInfo.trimEnd = right.longValue();
            EditInfoHolder.setCurrent(editInfo);
            this.rangeSeekBar.setInitialValues(left.intValue(), right.intValue());
            this.rangeSeekBar.postInvalidate();
        }
    }

    @Override
    public String getTabName() {
        return "duration_page";
    }

    final void showTipOnce() {
        if (this.tipPending) {
            this.tipPending = false;
            // The AppSettings flag is checked and then set, so the tip appears only while that
            // flag is unset.
            if (!AppSettings.isTpcDone()) {
                AppSettings.markTpcDone();
                showTip();
            }
        }
    }

    private void showTip() {
        // A ViewStub can be inflated only once, so the inflated view is kept and reused.
        if (tipView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.trim_view_tip);
            tipView = viewStub.inflate();
            tipText = (TextView) tipView.findViewById(R.id.durec_guidance_cut_text);
        }

        this.tipText.setText(R.string.dugif_precise_cut_tip);
        // Positioning waits for a posted run so that cutInfoBar has a laid-out bottom.
        this.tipText.post(new TipPositionRunnable(this));
    }

    final void scheduleTipHide() {
        // Removing any pending hide first means repeated calls restart the 5 s timer instead of
        // stacking.
        tipView.removeCallbacks(hideTipRunnable);
        tipView.setVisibility(VISIBLE);
        tipView.postDelayed(hideTipRunnable, 5000L);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    public void loadThumbnails() {
        // Loads no bitmaps itself; thumbnails arrive through setThumbs. It only posts
        // ShowTipRunnable when consumeTrimViewFirstRun returns true.
        if (AppSettings.consumeTrimViewFirstRun()) {
            DelayedTaskHelper.post(new ShowTipRunnable(this));
        }

    }

    @Override
    public boolean isChanged() {
        // True when either cursor has moved from the baseline; false before the first setRange.
        return (this.rangeEndMs != -1 && this.rangeSeekBar.getRightCursorValue() != this.rangeEndMs) || (this.rangeStartMs != -1 && this.rangeSeekBar.getLeftCursorValue() != this.rangeStartMs);
    }

    @Override
    public void onReset() {
        // Clears only the thumbnails; the baseline and tip state are kept.
        if (this.rangeSeekBar != null) {
            this.rangeSeekBar.clearThumbnails();
        }
    }
}
