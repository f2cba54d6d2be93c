/*
 * Full-screen preview of images, GIFs and mp4 files, in one of two modes read from the intent.
 * Mode 0 offers share, delete, edit and file-info actions; mode 1 lets the user toggle items into
 * a selection that finish returns to the caller. showPreview builds the toolbar, option bar and an
 * ImagePreviewFragment once the path list is known. The small listener classes in this package
 * hold this activity and read or write its package-private fields (selectedPaths, shareDone,
 * guideActive, exportTask, hintPopup), so those fields are shared state. A guide flow changes what
 * finishing and returning from a share do.
 */
package com.duapps.gifmaker.mediapicker;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.mediapicker.photo.ImagePreviewFragment;
import com.duapps.gifmaker.ui.activity.BaseActivity;
import com.duapps.gifmaker.ui.view.GeneralPopUpHint;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.gifmaker.util.UserGuideHelper;
import com.duapps.screen.recorder.codec2.MediaUtil;
import com.duapps.screen.recorder.main.rate.RateGuideManager;
import com.duapps.screen.recorder.main.share.ShareDialogWithDialog;
import com.duapps.screen.recorder.ui.DuDialog;
import com.duapps.screen.recorder.ui.FontTextView;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duapps.screen.recorder.util.BitmapUtils;
import com.duapps.screen.recorder.util.FileHelper;
import com.duapps.screen.recorder.util.ImageSize;
import com.briromex.base.concurrent.TaskExecutor;
import com.briromex.base.log.Logger;
import com.duappsi.gif.emoji.gifmaster.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaPreviewActivity extends BaseActivity {
    Toolbar toolbar;
    LinearLayout optionLayout;
    ImagePreviewFragment imagePreviewFragment;
    /**
     * Paths picked in mode 1, in pick order. SelectClickListener adds and removes entries, and
     * finish returns the list as "pathList".
     */
    ArrayList<String> selectedPaths;
    TextView selectedCountView;
    /**
     * Upper bound checked by SelectClickListener: a pick that would make selectedPaths longer than
     * this is refused with a toast.
     */
    int maxCount;
    /**
     * Read from the "mode" extra, default 0. Mode 0 shows the share/delete/edit bar and the info
     * button; mode 1 shows the selection counter.
     */
    int mode;
    ShareDialogWithDialog exportTask;
    GeneralPopUpHint hintPopup;
    String parentPage;
    /**
     * True only while the guide flow runs. It is set in showPreview, sends finish and onResume to
     * openMainActivity, and adds guide reports to back and delete.
     */
    boolean guideActive = false;
    private TextView titleView;
    /**
     * Set by ShareCallback when a share completes and cleared before each share dialog opens;
     * onResume acts on it.
     */
    boolean shareDone = false;
    String currentPath;
    /**
     * Static, so every slide animator uses one value. It is filled in onCreate from the
     * toolbar-height dimension and serves as the slide distance for both bars.
     */
    private static float toolbarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is added before super.onCreate and setContentView, so it is in place
        // before any content is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        toolbarHeight = getResources().getDimensionPixelOffset(R.dimen.durec_main_tool_bar_height);
        setContentView(R.layout.durec_picture_preview);
        int current = getIntent().getIntExtra("current_item", 0);
        // Loading is handed to TaskExecutor with the saved state and the starting index from
        // "current_item", which defaults to 0.
        TaskExecutor.execute(new PreviewDataLoader(this, savedInstanceState, current));
        parentPage = getIntent().getStringExtra("from");
        mode = getIntent().getIntExtra("mode", 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch dismisses the hint before normal dispatch. Because hintPopup becomes null, a
        // ShowHintTask that fires later shows nothing.
        dismissHint();
        return super.dispatchTouchEvent(ev);
    }

    private final void dismissHint() {
        if (hintPopup != null) {
            Logger.info("MediaPreviewActivity", "dismiss hint");
            hintPopup.hide();
            hintPopup = null;
        }
    }

    @Override
    protected void onAfterCreate() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    /**
     * These listeners capture this activity when it is constructed; initOptionLayout attaches them
     * to the option bar only in mode 0.
     */
    private View.OnClickListener shareClickListener = new ShareClickListener(this);

    private View.OnClickListener deleteClickListener = new DeleteClickListener(this);

    private View.OnClickListener editClickListener = new OpenInEditorClickListener(this);

    /**
     * Reuses a fragment already registered under the "ImagePreviewFragment" tag, or else creates
     * one for paths and current. mode and parentPage must already be set, since the toolbar,
     * option bar and guide check branch on them.
     */
    void showPreview(final List<String> paths, int current) {
        initToolbar();
        initOptionLayout();
        findViewById(R.id.hint).setVisibility(View.GONE);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("ImagePreviewFragment");
        if (fragment == null) {
            fragment = ImagePreviewFragment.newInstance(this, paths, current);
        }
        imagePreviewFragment = (ImagePreviewFragment) fragment;

        imagePreviewFragment.setOnClickListener(new ToggleControlsClickListener(this));
        imagePreviewFragment.setItemSelectedCallback(new ItemSelectedCallback(this, paths));

        getSupportFragmentManager().beginTransaction().replace(R.id.container, imagePreviewFragment, "ImagePreviewFragment").commit();
        // commit() is asynchronous, so executePendingTransactions runs the replace now and the
        // fragment is in place before the guide check below reads the current path.
        getSupportFragmentManager().executePendingTransactions();

        // Both flags are reset on each call, so every preview starts outside the guide with no
        // pending share.
        guideActive = false;
        shareDone = false;
        // The guide path needs parentPage "guide" and needs UserGuideHelper.advanceRoutine to
        // return true for this step.
        if (TextUtils.equals(parentPage, "guide") && UserGuideHelper.advanceRoutine("captureResultPagePreview", "camera_guide_routine")) {
            guideActive = true;
            // The hint delay is the current file's GIF duration capped at 3 s: a 1200 ms GIF shows
            // the hint after 1.2 s, and a 5000 ms one after 3 s.
            long delay = Math.min(3000L, FileHelper.getGifDuration(getCurrentPath()));
            hintPopup = (GeneralPopUpHint) findViewById(R.id.hint);
            hintPopup.postDelayed(new ShowHintTask(this), delay);
        }
    }


    void refreshOptions(String currentString) {
        if (!TextUtils.isEmpty(currentString) && currentString.lastIndexOf(".gif") > 0) {
            setOptionVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        } else {
            setOptionVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        }
    }

    /**
     * Builds a one-element path list from an intent whose MIME type contains "image". File URIs
     * give their path directly; content URIs are resolved through FileHelper. Any other type or
     * scheme, or a path that cannot be resolved, returns null.
     */
    final List<String> resolveIntentPaths() {
        Intent intent = getIntent();
        if (intent != null) {
            String extra = intent.getType();
            if (!TextUtils.isEmpty(extra) && extra.contains("image")) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String path = null;
                    if (TextUtils.equals(uri.getScheme(), ContentResolver.SCHEME_FILE)) {
                        path = uri.getPath();
                    } else if (TextUtils.equals(uri.getScheme(), ContentResolver.SCHEME_CONTENT)) {
                        path = FileHelper.getFilePathFromUri(MediaPreviewActivity.this, uri);
                    }
                    if (path != null) {
                        List<String> paths = new ArrayList<>();
                        paths.add(path);
                        return paths;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Removing the support fragment state leaves the FragmentManager nothing to restore,
            // so showPreview creates the fragment again after recreation. The "mediaItems" extra
            // is copied into the bundle.
            outState.remove("android:support:fragments");
            outState.putString("mediaItems", getIntent().getStringExtra("mediaItems"));
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.durec_preview_toolbar);
        toolbar.setBackgroundResource(R.color.durec_preview_toolbar_bg);

        titleView = (TextView) toolbar.findViewById(R.id.__picker_title);
        titleView.setTypeface(Typeface.DEFAULT);
        View discardView = toolbar.findViewById(R.id.__picker_back);
        discardView.setOnClickListener(new BackClickListener(this));

        // Only mode 0 wires the info button, and only mode 1 wires the selection counter; any
        // other mode wires neither.
        if (mode == 0) {

            View infoView = toolbar.findViewById(R.id.__picker_info);
            infoView.setVisibility(View.VISIBLE);
            infoView.setOnClickListener(new InfoClickListener(this));
        } else if (mode == 1) {
            selectedCountView = (TextView) toolbar.findViewById(R.id.__picker_selected);
            selectedCountView.setVisibility(View.VISIBLE);
            selectedCountView.setOnClickListener(new SelectClickListener(this));
        }
    }

    void updateSelection(final String path) {
        // Does nothing outside mode 1, or before both the selection list and the counter view
        // exist.
        if (mode != 1 || selectedPaths == null || selectedCountView == null) return;
        int count = -1;
        boolean selected = false;

        for (String s : selectedPaths) {
            if (TextUtils.equals(s, path)) {
                // count is the zero-based position in the pick order; updateSelectedCount turns it
                // into the 1-based number shown.
                count = selectedPaths.indexOf(path);
                selected = true;
                break;
            }
        }
        updateSelectedCount(selected, count);
    }

    /**
     * count arrives zero-based, or -1 for unselected, and is incremented first, so index 2 shows
     * "3". An unselected item shows empty text. From 100 upward, the smaller text size is used.
     */
    void updateSelectedCount(boolean selected, int count) {
        if (selectedCountView != null) {
            count++;
            if (selected) {
                selectedCountView.setText(String.valueOf(count));
            } else {
                selectedCountView.setText("");
            }
            selectedCountView.setSelected(selected);

            float size = selectedCountView.getResources().getDimensionPixelSize(R.dimen.dugif_picker_selected_count_text_size);
            float smallSize = selectedCountView.getResources().getDimensionPixelSize(R.dimen.dugif_picker_selected_count_text_size_small);

            if (count >= 100) {
                selectedCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
            } else {
                selectedCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }

    final void showFileInfo(String filePath) {
        // Shows a toast and stops when the path is null, the file is missing, or a .gif fails
        // FileHelper.isValidGif.
        if (filePath == null || !new File(filePath).exists() || (filePath.endsWith(".gif") && !FileHelper.isValidGif(filePath))) {
            ToastUtil.showLongToast(this, R.string.dugif_fail_open_gif);
            return;
        }

        DuDialog.Builder builder = new DuDialog.Builder(this);
        if (filePath.endsWith(".gif")) {
            builder.setTitle2(R.string.dugif_gif_info);
        } else {
            builder.setTitle2(R.string.dugif_image_info);
        }
        TextView infoView = new FontTextView(this);
        infoView.setTextSize(13);
        infoView.setText(buildInfoText(filePath));
        infoView.setGravity(Gravity.LEFT);
        builder.setCustomView(infoView);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside2(true);
        builder.show();
    }

    /**
     * Collects labelled values in a LinkedHashMap, so they print in insertion order. The order is
     * location, then resolution, fps and duration for .gif, or resolution and duration for .mp4,
     * and finally size. Returns null if the GIF decoder throws IOException.
     */
    private final String buildInfoText(final String filePath) {
        Map<String, String> info = new LinkedHashMap<>();
        File file = new File(filePath);
        info.put(getString(R.string.dugif_location), file.getAbsolutePath());

        if (filePath.endsWith(".gif")) {
            ImageSize resolution = BitmapUtils.getImageSizeFromFile(filePath);
            info.put(getString(R.string.dugif_resolution), resolution.getWidth() + "x" + resolution.getHeight());

            try {
                pl.droidsonroids.gif.GifDecoder gifDrawable = new pl.droidsonroids.gif.GifDecoder(new pl.droidsonroids.gif.InputSource.FileSource(filePath));
                int totalDuration = gifDrawable.getDuration();

                int frameCount = gifDrawable.getNumberOfFrames();
                // The decoder is recycled once duration and frame count have been read.
                gifDrawable.recycle();
                // Adding 1 ms keeps the divisor above zero. For example, 20 frames over 1999 ms
                // gives round(20000 / 2000) = 10 fps.
                int fps = Math.round(1000 * frameCount / (totalDuration + 1f));
                info.put(getString(R.string.dugif_fps), getString(R.string.dugif_nfps_fmt, fps));
                // Rounded to the nearest second: 2499 ms shows 2s, and 2500 ms shows 3s.
                long sec = Math.round(totalDuration / 1000d);
                info.put(getString(R.string.dugif_common_duration), String.valueOf(sec) + "s");
            } catch (IOException e) {
                Logger.logException("MediaPreviewActivity", e);
                return null;
            }
        } else if (filePath.endsWith(".mp4")) {
            MediaUtil.VideoMetaData metaData = MediaUtil.getVideoMetaData(filePath, false);
            info.put(getString(R.string.dugif_resolution), metaData.width + "x" + metaData.height);
            // Video duration rounds up instead: 2001 ms shows 3s.
            int dur = (int) Math.ceil(metaData.duration / 1000d);
            info.put(getString(R.string.dugif_common_duration), String.valueOf(dur) + "s");
        }

        long fileSizeInBytes = file.length();
        String fileSizeInMB = formatSize(fileSizeInBytes) + "M";
        info.put(getString(R.string.dugif_size), fileSizeInMB);

        StringBuilder builder = new StringBuilder();
        Set<String> keys = info.keySet();
        for (String key : keys) {
            // Each entry ends in a blank line; the last two newlines are cut below, so the text
            // does not end with empty lines.
            builder.append(key).append(": ").append(info.get(key)).append("\n").append("\n");
        }
        if (builder.length() > 2)
            builder.replace(builder.length() - 2, builder.length(), "");
        return builder.toString();
    }

    /**
     * Converts bytes to mebibytes with two decimals: 1572864 / 1048576 = 1.5, formatted as "1.50".
     * The caller appends "M".
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(size / 1048576.0);
    }

    private void initOptionLayout() {
        // Only mode 0 looks up and shows the option bar. In other modes optionLayout stays null,
        // and setOptionVisibility and the slide animations skip it by checking mode.
        if (mode == 0) {
            optionLayout = (LinearLayout) findViewById(R.id.durec_option_layout);
            optionLayout.setVisibility(View.VISIBLE);
            optionLayout.findViewById(R.id.durec_picture_share).setOnClickListener(shareClickListener);
            optionLayout.findViewById(R.id.durec_picture_delete).setOnClickListener(deleteClickListener);
            optionLayout.findViewById(R.id.durec_picture_edit).setOnClickListener(editClickListener);
        }
    }

    private void setOptionVisibility(int visibilityShare, int visibilityDelete, int visibilityEdit) {
        if (mode == 0) {
            optionLayout.findViewById(R.id.durec_picture_share).setVisibility(visibilityShare);
            optionLayout.findViewById(R.id.durec_picture_delete).setVisibility(visibilityDelete);
            optionLayout.findViewById(R.id.durec_picture_edit).setVisibility(visibilityEdit);
        }
    }


    /**
     * Returns the path at the fragment's current index, or "" when the list is null or the index
     * is past its end, so callers can test the result with TextUtils.isEmpty.
     */
    final String getCurrentPath() {
        int index = imagePreviewFragment.getCurrentIndex();
        return imagePreviewFragment.getPaths() != null && imagePreviewFragment.getPaths().size() > index ? imagePreviewFragment.getPaths().get(index) : "";
    }

    @Override
    public String getActivityAlias2() {
        return "\u5a92\u4f53\u9884\u89c8\u9875\u9762";
    }

    /**
     * Sets the title to the file name without its extension, so "/sdcard/gif/clip.gif" gives
     * "clip". A path with no dot after its last slash makes substring throw; that is caught, and
     * the title stays as it was.
     */
    public void validateActivityAlias() {
        String currentString = getCurrentPath();
        if (!TextUtils.isEmpty(currentString)) {
            try {
                String name = currentString.substring(currentString.lastIndexOf("/") + 1, currentString.lastIndexOf("."));
                titleView.setText(name);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    public void toggleToolbar() {
        if (toolbar.getVisibility() == View.VISIBLE) {
            hideToolbars();
        } else {
            showToolbars();
        }
    }

    /**
     * Slides the toolbar up by its own height and, in mode 0, slides the option bar down by the
     * same distance, both over 300 ms.
     */
    private void hideToolbars() {
        AnimatorSet set = new AnimatorSet();
        Animator toolbarAnimator0 = createSlideAnimator(toolbar, 0, -toolbarHeight);
        toolbarAnimator0.addListener(new HideBottomBarListener(this));

        if (mode == 0) {
            Animator toolbarAnimator1 = createSlideAnimator(optionLayout, 0, toolbarHeight);
            toolbarAnimator1.addListener(new HideTopBarListener(this));
            set.playTogether(toolbarAnimator0, toolbarAnimator1);
        } else {
            set.playTogether(toolbarAnimator0);
        }
        set.start();
    }

    /**
     * Reverses hideToolbars: both bars move from their offset back to translation 0.
     */
    private void showToolbars() {
        AnimatorSet set = new AnimatorSet();
        Animator toolbarAnimator0 = createSlideAnimator(toolbar, -toolbarHeight, 0);
        toolbarAnimator0.addListener(new ShowBottomBarListener(this));

        if (mode == 0) {
            Animator toolbarAnimator1 = createSlideAnimator(optionLayout, toolbarHeight, 0);
            toolbarAnimator1.addListener(new ShowTopBarListener(this));
            set.playTogether(toolbarAnimator0, toolbarAnimator1);
        } else {
            set.playTogether(toolbarAnimator0);
        }
        set.start();
    }

    private ObjectAnimator createSlideAnimator(View v, float fromY, float toY) {
        ObjectAnimator ret = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, fromY, toY);
        ret.setDuration(300);
        return ret;
    }

    @Override
    public void finish() {
        // In the guide flow the activity hands over to openMainActivity, and super.finish is not
        // called here.
        if (guideActive) {
            openMainActivity();
        } else {
            // Mode 1 returns selectedPaths under "pathList" with RESULT_OK. Without a list, no
            // result is set before finishing.
            if (mode == 1 && selectedPaths != null) {
                Intent data = new Intent();
                data.putStringArrayListExtra("pathList", selectedPaths);
                setResult(Activity.RESULT_OK, data);
            }
            super.finish();

        }
    }

    @Override
    public void onBackPressed() {
        // The fragment's exit handling runs before finish whenever the fragment exists.
        if (imagePreviewFragment != null) {
            imagePreviewFragment.onExit();
        }
        // super.onBackPressed is never called; finish handles the exit, including the guide
        // hand-over.
        if (guideActive) {
            GifReport.guideBack("preview", "back");
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from a completed share, the guide flow reports and opens the main activity.
        // Otherwise the flag is cleared, so a later resume is not taken for another share.
        if (guideActive && shareDone) {
            GifReport.guideBack("preview", "share");
            openMainActivity();
        } else if (shareDone) {
            shareDone = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the fragment's click listener and dismisses any share dialog before teardown. A
        // preview opened from "screen" then asks RateGuideManager for its prompt using the
        // application context.
        if (imagePreviewFragment != null) {
            imagePreviewFragment.setOnClickListener(null);
        }
        if (exportTask != null) {
            exportTask.dismiss();
        }
        super.onDestroy();
        if (TextUtils.equals(parentPage, "screen")) {
            RateGuideManager.showRateGuide(GIFMakerApp.getInstance());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
