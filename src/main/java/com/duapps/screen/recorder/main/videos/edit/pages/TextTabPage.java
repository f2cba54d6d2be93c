/*
 * The caption tab of the video editor. Caption spans live in a SnippetManager, and their text and
 * style live in a CaptionWallController overlaid on the player. A subtitle line shows tappable
 * start and end times. Playback positions flow into the manager, whose enter and exit events
 * select captions and switch the shared edit button between add and edit. Dialogs and pickers
 * write snippet times and the wall writes text; saveSubtitles combines both into the current edit
 * info when text changes, when a caption is closed and when the tab is hidden. Duration-based
 * checks need onPlayerReady first, and most edit paths need selectedSnippet and at least one
 * snippet.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.duapps.screen.recorder.main.videos.edit.activities.EditTabPage;
import com.duapps.screen.recorder.main.videos.edit.activities.VideoEditActivity;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.CaptionDialog;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.CaptionWallController;
import com.duapps.screen.recorder.main.videos.edit.model.EditInfoHolder;
import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.duapps.screen.recorder.main.videos.edit.player.VideoEditPlayer;
import com.duapps.screen.recorder.main.videos.edit.timepicker.TimePickerDialog;
import com.duapps.screen.recorder.util.TimeFormatter;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextTabPage extends EditTabPage {
    final VideoEditActivity activity;
    final VideoEditPlayer player;
    SnippetManager snippets;
    CaptionWallController wallController;
    /**
     * Video length in milliseconds from the player. It is 0 until onPlayerReady, so
     * getSelectedRange returns 0–0 before then.
     */
    int duration;
    TextView startTimeView;
    TextView endTimeView;
    TextView editButton;
    private TextView subtitleText;
    View subtitleLine;
    /**
     * The last dialog opened. It is kept so that a click while it shows is ignored and so that
     * onReset can dismiss it.
     */
    CaptionDialog captionDialog;
    /**
     * Set when a snippet is entered or added, and kept after exit. The time pickers, clampToRange
     * and applySelectedCaption act on it.
     */
    SnippetManager.Snippet selectedSnippet;
    /**
     * True between an enter event and an exit event, that is, while the playhead is inside a
     * snippet.
     */
    boolean snippetActive;
    /**
     * Read by PlayerStateListener, so that editability after a player state change follows whether
     * the tab is visible.
     */
    boolean shown = false;

    public TextTabPage(VideoEditActivity activity, VideoEditPlayer videoEditPlayer) {
        super(activity);
        this.activity = activity;
        this.player = videoEditPlayer;
        View v = LayoutInflater.from(activity).inflate(getRootLayout(), this);
        init(v);
    }

    private int getRootLayout() {
        return R.layout.du_fragment_video_caption;
    }

    /**
     * The player listeners are registered last, after the fields their callbacks use have been
     * set.
     */
    private void init(View v) {
        initSnippets();
        initCaptionWall();
        initSubtitleLine();
        initEditButton();
        player.addStateListener(new PlayerStateListener(this));
        player.addPositionListener(new PositionUpdateListener(this));
    }

    @Override
    public void onPlayerReady() {
        duration = player.getDuration();
        snippets.setDuration(duration);
        // Setting position 0 fires onEnter if a snippet covers the start of the video.
        snippets.setPosition(0);
    }

    private void initSubtitleLine() {
        subtitleLine = findViewById(R.id.subtitle_line);
        subtitleText = ((TextView) subtitleLine.findViewById(R.id.subtitle));
        startTimeView = ((TextView) subtitleLine.findViewById(R.id.start_time));
        startTimeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        startTimeView.getPaint().setAntiAlias(true);
        startTimeView.setOnClickListener(new StartTimeClickListener(this));

        endTimeView = ((TextView) subtitleLine.findViewById(R.id.end_time));
        endTimeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        endTimeView.getPaint().setAntiAlias(true);
        endTimeView.setOnClickListener(new EndTimeClickListener(this));
    }

    /**
     * Overwrites selectedSnippet with the overlap of the given range and the first snippet in the
     * list. When they do not overlap it falls back to the whole given range. Example: range
     * 500–4000 with a first snippet at 1000–6000 gives 1000–4000. Range 0–2000 with a snippet at
     * 3000–5000 has the invalid intersection 3000–2000, so the result is 0–2000. It needs a
     * non-empty snippet list and a non-null selectedSnippet.
     */
    TimeRange clampToRange(TimeRange tr) {
        SnippetManager.Snippet s = snippets.getSnippets().get(0);
        TimeRange snippetRange = new TimeRange(s.start, s.end);
        TimeRange intersect = tr.intersect(snippetRange);
        long start = intersect.isValid() ? intersect.start : tr.start;
        long end = intersect.isValid() ? intersect.end : tr.end;
        selectedSnippet.start = start;
        selectedSnippet.end = end;
        return new TimeRange(start, end);
    }

    final void showTimePicker(TextView v, int min, int ex, int old) {
        TimePickerDialog dlg = new TimePickerDialog(activity);
        dlg.setTime(min, ex, old);
        // The listener writes the picked time back into selectedSnippet and into v.
        dlg.setOnTimeSetListener(new TimePickListener(this, v));
        dlg.show();
    }

    private void initSnippets() {
        snippets = new SnippetManager();
        snippets.setListener(new SnippetEventListener(this));
    }

    void showSnippet(SnippetManager.Snippet s) {
        // The wall must hold text for s.id, since the result is used without a null check.
        // Newlines become spaces so the caption fits the one-line display.
        String caption = wallController.getCaptionText(s.id);
        subtitleLine.setVisibility(View.VISIBLE);
        subtitleText.setText(caption.replace("\n", " "));
        startTimeView.setText(TimeFormatter.formatTimeTenths(s.start, duration));
        endTimeView.setText(TimeFormatter.formatTimeTenths(s.end, duration));
    }

    /**
     * Rebuilds the selected caption from the first stored subtitle item, whatever its id. The
     * current edit info must therefore hold at least one subtitle.
     */
    public void applySelectedCaption() {
        if (selectedSnippet != null) {
            wallController.removeCaption(selectedSnippet.id);
            VideoEditInfo.SubtitleInfo info = EditInfoHolder.copyCurrent().subtitleInfo;
            wallController.addCaptionFromInfo(selectedSnippet.id,
                    info.subtitleItems.get(0));
            // When the playhead is outside every snippet, the re-added caption is deselected, as
            // onExit would have left it.
            if (!snippetActive) {
                wallController.deselectCaption(selectedSnippet.id);
            }
        }
    }

    private void initCaptionWall() {
        wallController = new CaptionWallController(activity,
                new WallSelectListener(this));
        wallController.setTextListener(new CaptionTextListener(this));
        // Editing starts off. updateEditable turns it on only when the tab is shown and playback
        // is stopped.
        wallController.setEditable(false);
        player.addOverlayView(wallController.getView());
        activity.attachCaptionFont(wallController);
    }

    /**
     * Builds on the current edit info from EditInfoHolder and stores the result back. With no
     * snippets it stores null subtitle info rather than an empty list.
     */
    public void saveSubtitles() {
        VideoEditInfo newVideoInfo = EditInfoHolder.copyCurrent();
        List<VideoEditInfo.SubtitleItem> infos = getSubtitleInfos();
        if (infos != null && infos.size() > 0) {
            newVideoInfo.subtitleInfo = new VideoEditInfo.SubtitleInfo();
            newVideoInfo.subtitleInfo.subtitleItems = infos;
        } else {
            newVideoInfo.subtitleInfo = null;
        }
        EditInfoHolder.setCurrent(newVideoInfo);
    }

    final void updateEditButtonText() {
        // The label is the add/edit mode that EditButtonClickListener reads, so it must be updated
        // whenever the snippet count changes.
        if (snippets.getSnippets().size() == 0) {
            editButton.setText(R.string.dugif_add_text);
        } else {
            editButton.setText(R.string.dugif_edit_text);
        }
    }

    private void initEditButton() {
        editButton = (TextView) findViewById(R.id.edit);
        editButton.setOnClickListener(new EditButtonClickListener(this));
    }

    /**
     * Opens the add dialog bounded by the trim range. The start defaults to from and the end
     * defaults to the trim end.
     */
    void addCaption(int from) {
        TimeRange range = getSelectedRange();
        long end = range.end;

        captionDialog = new CaptionDialog(activity);
        captionDialog.setTitle(R.string.dugif_add_text);
        captionDialog.setStartTime(range.start, range.end, from);
        captionDialog.setEndTime(range.start, range.end, end);
        captionDialog.setListener(new AddCaptionListener(this, range));
        captionDialog.show();
    }

    /**
     * Before opening, selectedSnippet is clipped to the trim range and shown. The dialog is
     * bounded by the trim range, starts from the clipped times and is filled with the caption text
     * when the wall has it.
     */
    void editCaption(long id) {
        TimeRange range = getSelectedRange();
        TimeRange snippetR = clampToRange(range);
        showSnippet(selectedSnippet);
        captionDialog = new CaptionDialog(activity);
        captionDialog.setTitle(R.string.dugif_edit_text);
        captionDialog.setStartTime(range.start, range.end, snippetR.start);
        captionDialog.setEndTime(range.start, range.end, snippetR.end);

        String caption = wallController.getCaptionText(id);
        if (caption != null) {
            captionDialog.setText(caption);
        }
        captionDialog.setListener(new EditCaptionListener(this, range, id));
        captionDialog.show();
    }

    /**
     * Uses the trim range from the current edit info when one is set, otherwise the whole video
     * from 0 to duration.
     */
    final TimeRange getSelectedRange() {
        VideoEditInfo videoEditInfo = EditInfoHolder.copyCurrent();
        TimeRange range;
        if (videoEditInfo != null && videoEditInfo.trimInfo != null) {
            range = new TimeRange(videoEditInfo.trimInfo.trimStart, videoEditInfo.trimInfo.trimEnd);
        } else {
            range = new TimeRange(0, duration);
        }
        return range;
    }

    @Override
    public void onShow() {
        shown = true;
        updateEditable(true, player.isPlaying());
    }

    @Override
    public void onHide() {
        shown = false;
        // Saving on hide keeps the edit info up to date when leaving the tab.
        saveSubtitles();
        updateEditable(false, player.isPlaying());
    }

    @Override
    public String getTabName() {
        return "text_page";
    }

    @Override
    public void onReset() {
        if (captionDialog != null) {
            captionDialog.dismiss();
            // Clearing the reference lets the next edit button click open a new dialog.
            captionDialog = null;
        }
    }

    public void undo() {
        wallController.undo();
    }

    public void redo() {
        wallController.redo();
    }

    @Override
    public boolean isChanged() {
        return getSubtitleInfos().size() > 0;
    }

    /**
     * Builds one item per snippet. The times come from the snippet and the wall fills in the rest
     * for the same id. The list is sorted by start because the manager keeps insertion order.
     */
    public List<VideoEditInfo.SubtitleItem> getSubtitleInfos() {
        List<VideoEditInfo.SubtitleItem> items = new ArrayList<VideoEditInfo.SubtitleItem>();
        for (SnippetManager.Snippet s : snippets.getSnippets()) {
            VideoEditInfo.SubtitleItem info = new VideoEditInfo.SubtitleItem();
            info.startTime = s.start;
            info.endTime = s.end;
            wallController.fillCaptionInfo(s.id, info);
            items.add(info);
        }
        Collections.sort(items, new SubtitleOrderComparator(this));
        return items;
    }

    /**
     * A start–end pair. It is valid when start is not after end, so an empty range with equal ends
     * counts as valid.
     */
    class TimeRange {
        long start;
        long end;

        TimeRange(long start, long end) {
            this.start = start;
            this.end = end;
        }

        boolean isValid() {
            if (start > end) {
                return false;
            }
            return true;
        }

        /**
         * Gives the overlap of two ranges. Disjoint ranges yield a start after the end, which
         * isValid reports as invalid; for example, 0–2000 and 3000–5000 give 3000–2000.
         */
        TimeRange intersect(TimeRange other) {
            long start = Math.max(this.start, other.start);
            long end = Math.min(this.end, other.end);
            TimeRange range = new TimeRange(start, end);
            return range;
        }
    }

    /**
     * Captions can be edited only while the tab is shown and playback is stopped.
     */
    public void updateEditable(boolean pageShown, boolean isPlaying) {
        if (!isPlaying && pageShown) {
            wallController.setEditable(true);
        } else {
            wallController.setEditable(false);
        }
    }

    public void showPanel() {
        wallController.showPanel();
    }
}
