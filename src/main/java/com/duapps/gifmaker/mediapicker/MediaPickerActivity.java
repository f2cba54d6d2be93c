/*
 * Builds the picker from its intent extras, then loads media only after the pager's first layout.
 * Every page gets the same notifier as its selection listener, and the title, confirm button and
 * bottom strip listen to that notifier. A tap either returns one path at once or opens the preview
 * with the current selection. The preview's result replaces the selection. Back goes to the page
 * on screen first.
 */
package com.duapps.gifmaker.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.duapps.gifmaker.mediapicker.adapter.MediaGridAdapter;
import com.duapps.gifmaker.mediapicker.d.SelectedMediaView;
import com.duapps.gifmaker.mediapicker.loader.MediaLoaderHelper;
import com.duapps.gifmaker.mediapicker.photo.BackPressHandler;
import com.duapps.gifmaker.mediapicker.photo.PhotoPickerFragment;
import com.duapps.gifmaker.ui.activity.BaseActivity;
import com.duapps.gifmaker.ui.view.GeneralPopUpHint;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker screen that MediaPickerIntents opens. Page 0 is the grid of all media; with SHOW_TAB a
 * second page lists the folders. All pages share one MediaPickerNotifier for the loaded media, the
 * selection and the title. The chosen paths go back as "SELECTED_MEDIAS".
 */
public class MediaPickerActivity extends BaseActivity implements PhotoPickerFragment.DataSourceProvider,
        MediaGridAdapter.ItemClickListener {
    /**
     * Request code for the preview; onActivityResult only reads results carrying it.
     */
    private static final int REQUEST_PREVIEW = 1;

    MediaPickerNotifier notifier;
    View confirmButton;
    TextView titleView;
    List<Fragment> fragments = new ArrayList<>();
    ViewPager viewPager;
    /**
     * Starts as page 0; onBackPressed gives it the first chance to consume Back.
     */
    BackPressHandler currentFragment;
    String pageSource;
    // DATA_TYPE: 0 videos, 1 images.
    int mode;
    GeneralPopUpHint hintPopup;
    /**
     * From MAX_COUNT, default 1; it chooses between returning on tap and opening the preview, and
     * whether the confirm button shows.
     */
    private int maxCount;
    private boolean showOnlyGif;
    private boolean includeVideo;

    @Override
    protected void initViews() {
        setContentView(R.layout.__picker_activity_media_picker);
        Intent intent = getIntent();
        // Defaults when the extras are absent: images, one item, all files, no video.
        mode = intent.getIntExtra("DATA_TYPE", 1);
        maxCount = intent.getIntExtra("MAX_COUNT", 1);
        showOnlyGif = intent.getBooleanExtra("SHOW_ONLY_GIF", false);
        includeVideo = intent.getBooleanExtra("INCLUDE_VIDEO", false);
        pageSource = intent.getStringExtra("PARENT_PAGE");
        boolean showTab = intent.getBooleanExtra("SHOW_TAB", false);

        notifier = new MediaPickerNotifier();
        titleView = (TextView) findViewById(R.id.__picker_title);
        notifier.addTextListener(new TitleListener(this));
        findViewById(R.id.__picker_back).setOnClickListener(new PickerBackClickListener(this));
        confirmButton = findViewById(R.id.__picker_confirm);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        // With MAX_COUNT 1 the button is gone, because a single tap already returns the result.
        confirmButton.setVisibility(maxCount > 1 ? View.VISIBLE : View.GONE);
        notifier.addSelectionListener(new SelectionCallback(this));

        SelectedMediaView selectedView = (SelectedMediaView) findViewById(R.id.__picker_selected_media);
        // The strip is registered with the notifier only when shown; otherwise it is hidden and
        // never receives selection changes.
        if (intent.getBooleanExtra("SHOW_SELECTED_AT_BOTTOM", false)) {
            selectedView.setItemDeleteListener(new PathsChosenListener(this));
            notifier.addSelectionListener(selectedView);
        } else {
            selectedView.setVisibility(View.GONE);
        }

        // A copy of the extras, so each page can get its own flags without altering the intent;
        // page 0 takes them as given.
        Bundle args = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        fragments.add(createPage(0, args));
        if (showTab) {
            // A further copy keeps the folder-list flags off page 0's arguments.
            Bundle dirArgs = new Bundle(args);
            dirArgs.putBoolean("SHOW_DIRECTORY_LiST", true);
            dirArgs.putBoolean("SHOW_DIRECTORY_CHOOSER_AT_BOTTOM", false);
            fragments.add(createPage(1, dirArgs));
        }
        viewPager = (ViewPager) findViewById(R.id.__picker_pager);
        // The adapter reads the fragments list, so every page must be added before it is set.
        viewPager.setAdapter(new PagesAdapter(getSupportFragmentManager(), this));
        TabLayout tabBar = (TabLayout) findViewById(R.id.tab_bar);
        if (showTab) {
            tabBar.setupWithViewPager(viewPager);
        } else {
            tabBar.setVisibility(View.GONE);
        }
        // Page 0 is cast to BackPressHandler, so any page placed here must implement it.
        currentFragment = (BackPressHandler) fragments.get(0);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        viewPager.post(new InitialPageRunnable(this));
    }

    /**
     * A page the FragmentPagerAdapter restored after recreation is reused; either way it is tied
     * to this notifier before its view is built.
     */
    private PhotoPickerFragment createPage(int index, Bundle args) {
        // FragmentPagerAdapter tags its pages "android:switcher:" plus the pager's view id, a
        // colon and the position; for index 1 that is the pager id followed by ":1". Looking this
        // tag up avoids a second copy of a page after recreation.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.__picker_pager + ":" + index);
        PhotoPickerFragment page = restored != null ? (PhotoPickerFragment) restored : PhotoPickerFragment.newInstance(this, args);
        page.setSelectedListener(notifier);
        return page;
    }

    /**
     * The media load starts after the first layout, when the pager has attached its pages, so the
     * result finds every page ready.
     */
    @Override
    protected void initData() {
        viewPager.post(new RefreshRunnable(this));
    }

    void refreshViews() {
        // Mode 0 loads every video; any other mode loads folders of images, limited to GIFs when
        // SHOW_ONLY_GIF is set.
        if (mode == 0) {
            MediaLoaderHelper.loadAll(this, new MediaLoadedCallback(this));
        } else {
            MediaLoaderHelper.loadMedia(this, false, showOnlyGif, new FolderListLoadedCallback(this, includeVideo, includeVideo));
        }
    }

    @Override
    public MediaGridAdapter.ItemClickListener provideDataSource() {
        return this;
    }

    /**
     * A single pick returns at once; with more allowed, the tapped item opens in the preview, where
     * the selection can be changed.
     */
    @Override
    public void onItemClick(View view, int position, List<String> paths) {
        // Any maxCount of 1 or less, including 0, takes the single-pick path.
        if (maxCount <= 1) {
            ArrayList<String> chosen = new ArrayList<>();
            // Only the tapped path is returned, whatever the notifier holds.
            chosen.add(paths.get(position));
            returnSelection(chosen);
            finish();
        } else {
            // The preview gets all paths of the page, the tapped position, the source page and a
            // copy of the current selection, so it cannot change the notifier's set directly.
            MediaListCache.createBuilder()
                    .setMediaItems(paths)
                    .setCurrentItem(position)
                    .setFrom(pageSource)
                    .setMode(1)
                    .setPaths(new ArrayList<>(notifier.getSelection()))
                    .setMaxCount(maxCount)
                    .startForResult(this, REQUEST_PREVIEW);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled preview, or one without data or a path list, leaves the selection as it was.
        if (requestCode == REQUEST_PREVIEW && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("pathList");
            if (paths != null) {
                notifier.setSelection(paths);
            }
        }
    }

    /**
     * Only sets the result; the caller decides when to finish.
     */
    void returnSelection(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra("SELECTED_MEDIAS", paths);
        setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void onBackPressed() {
        // When the page consumes Back, for example to close one of its own views, the activity
        // stays open.
        if (currentFragment != null && currentFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public String getActivityAlias2() {
        return "MediaPicker";
    }

    static class PagesAdapter extends FragmentPagerAdapter {
        final MediaPickerActivity activity;

        PagesAdapter(FragmentManager fm, MediaPickerActivity activity) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public Fragment getItem(int position) {
            return activity.fragments.get(position);
        }

        @Override
        public int getCount() {
            return activity.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 1 exists only with SHOW_TAB. Position 0 is titled by mode and filter: mode
            // 0 gives all videos; otherwise SHOW_ONLY_GIF gives all GIFs, else all images.
            if (position == 1) {
                return activity.getString(R.string.dugif_picker_tab_folders);
            }
            return activity.getString(activity.mode == 0 ? R.string.dugif_all_video
                    : activity.showOnlyGif ? R.string.dugif_all_gif : R.string.dugif_all_image);
        }
    }
}
