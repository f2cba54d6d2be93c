/*
 * Home screen with two tabs: a MainFunctionFragment and a PhotoPickerFragment set up to list GIFs.
 * initViews builds the pager, reusing fragments that the FragmentManager restored under pager
 * tags. onResume advances the first-use guide, then shows the rate guide if one is pending.
 * initData registers two local receivers, and onDestroy unregisters them and clears
 * MediaListCache. hintVisible tracks the full-screen hint, so the back key closes the hint before
 * it leaves the page.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.briromex.base.concurrent.DelayedTaskHelper;
import com.briromex.base.log.Logger;
import com.briromex.base.ui.font.TypefaceHelper;
import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.autoemoji.cache.StatsReporter;
import com.duapps.gifmaker.mediapicker.MediaListCache;
import com.duapps.gifmaker.mediapicker.MediaPickerNotifier;
import com.duapps.gifmaker.mediapicker.adapter.MediaGridAdapter;
import com.duapps.gifmaker.mediapicker.loader.MediaLoaderHelper;
import com.duapps.gifmaker.mediapicker.photo.PhotoPickerFragment;
import com.duapps.gifmaker.ui.TabAdapter;
import com.duapps.gifmaker.ui.fragment.GIFKeyboardSettingsActivity;
import com.duapps.gifmaker.ui.fragment.MainFunctionFragment;
import com.duapps.gifmaker.ui.view.DuActionBar;
import com.duapps.gifmaker.ui.view.HomePageFullscreenHint;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.gifmaker.util.UserGuideHelper;
import com.duapps.screen.recorder.main.rate.RateGuideManager;
import com.duapps.screen.recorder.main.recorder.floating.PermissionGuidanceWindow;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.font.FontDownloadManager;
import com.duapps.screen.recorder.ui.DuTabLayout;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements PhotoPickerFragment.DataSourceProvider {

    private ViewPager viewPager;
    /**
     * This is built in getMyGifFragment and then both given to the picker fragment and returned
     * from provideDataSource, so the fragment and the activity hold the same listener.
     */
    private MediaGridAdapter.ItemClickListener cameraCallback;
    MediaPickerNotifier mediaSelectionCallback;
    HomePageFullscreenHint firstUsageHint;
    /**
     * True only while the first-use hint is shown. markHintShown sets it and hideFirstUsageHint
     * clears it.
     */
    boolean hintVisible;

    /**
     * Package-private, so classes in this package can set it. onResume consumes it: the rate guide
     * shows once and the flag resets to false.
     */
    boolean pendingRateTrigger = false;

    private BroadcastReceiver accessibilityReceiver = new MainAccessibilityReceiver(this);
    private BroadcastReceiver rateReceiver = new MainTriggerRateReceiver(this);

    @Override
    protected void initViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.activity_main);
        firstUsageHint = (HomePageFullscreenHint) findViewById(R.id.first_usage_hint);
        hintVisible = false;
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        // The 2 passed to TypefaceHelper.get is a typeface index that this code does not explain.
        title.setTypeface(TypefaceHelper.get(this, 2));
        DuActionBar bar = (DuActionBar) findViewById(R.id.actionbar);
        bar.setShowTitle(true);
        bar.setOnRightButtonClickListener(new MainSettingsClickListener(this));

        // viewPager must be assigned before the fragment builders below, because
        // getFragmentByItemId reads viewPager.getId().
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        DuTabLayout tabLayout = (DuTabLayout) findViewById(R.id.tab_bar);

        // The titles and the fragments are matched by position. Index 0 is the make-GIF tab and
        // index 1 is the my-GIF tab.
        int[] titles = {R.string.dugif_make_gif, R.string.dugif_my_gif};
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(validateActivityAlias());
        fragments.add(getMyGifFragment());
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new MainPageChangeListener(this));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setIndicatorWidth(getResources().getDimensionPixelOffset(R.dimen.dugif_main_tab_indicator_width));
        // setupWithViewPager creates the tabs from the adapter, so custom views can only be set
        // after that call.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(R.layout.view_home_page_tab_item);
        }
    }

    /**
     * Returns the fragment the FragmentManager already holds for page 0 after recreation, or
     * creates a new MainFunctionFragment. This keeps a second copy from being added.
     */
    private Fragment validateActivityAlias() {
        Fragment itemFragment = getFragmentByItemId(0);
        if (itemFragment == null) {
            itemFragment = Fragment.instantiate(this, MainFunctionFragment.class.getName());
        }
        return itemFragment;
    }

    /**
     * Hides the hint and clears the flag, then runs MainCaptureStartRunnable on the UI thread.
     */
    final void hideFirstUsageHint() {
        firstUsageHint.setVisibility(View.GONE);
        hintVisible = false;
        runOnUiThread(new MainCaptureStartRunnable(this));
    }

    private void markHintShown() {
        hintVisible = true;
    }

    @Override
    public void onBackPressed() {
        // While the hint is visible, back only closes it and reports "back"; the next back press
        // leaves the page as usual.
        if (hintVisible) {
            GifReport.guideCardClick("back");
            hideFirstUsageHint();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        DelayedTaskHelper.post(new MainRefreshRunnable(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("MainActivity", "onResume");

        // Only when advanceRoutine returns true for this page and routine does the code pick a
        // guide. Code set 1 shows the full-screen hint after a delay, code set 2 opens
        // CaptureActivity directly, and anything else only logs.
        if (UserGuideHelper.advanceRoutine("homePage", "camera_guide_routine")) {
            if (UserGuideHelper.isInCodeSet(1)) {
                // The action listener is attached before runAfterDelay, so the hint can respond as
                // soon as it appears. markHintShown then makes the back key close it.
                firstUsageHint.setOnActionListener(new MainFullscreenHintListener(this));
                firstUsageHint.runAfterDelay(new MainStartAnimRunnable(this));
                markHintShown();
            } else if (UserGuideHelper.isInCodeSet(2)) {
                startActivity(new Intent(this, CaptureActivity.class));
            } else {
                Logger.info("MainActivity", "no guide");
            }
        }

        if (pendingRateTrigger) {
            RateGuideManager.showRateGuide(GIFMakerApp.getInstance());
            pendingRateTrigger = false;
        }
    }


    private Fragment getMyGifFragment() {
        Bundle params = new Bundle();
        // The picker allows at most one selection, shows only GIFs with preview, hides the camera
        // cell, puts the folder chooser at the bottom and tags its parent page as "homepage".
        params.putInt("MAX_COUNT", 1);
        params.putBoolean("MAX_RESTRICT", true);
        params.putBoolean("SHOW_ONLY_GIF", true);
        params.putBoolean("PREVIEW_ENABLED", true);
        params.putBoolean("SHOW_CAMERA", false);
        params.putInt("DATA_TYPE", 1);
        params.putBoolean("SHOW_DIRECTORY_CHOOSER_AT_BOTTOM", true);
        params.putString("PARENT_PAGE", "homepage");

        // This reuses the restored page-1 fragment when there is one. The bundle above is applied
        // only when a new one is created.
        PhotoPickerFragment fragment = (PhotoPickerFragment) getFragmentByItemId(1);
        if (fragment == null) {
            fragment = PhotoPickerFragment.newInstance(this, params);
        }

        // A fresh notifier and data-source listener are attached even to a reused fragment, so it
        // talks to this activity instance and not to a destroyed one.
        mediaSelectionCallback = new MediaPickerNotifier();
        fragment.setSelectedListener(mediaSelectionCallback);

        cameraCallback = new MyGifsClickListener(this);
        fragment.setDataSource(cameraCallback);

        return fragment;
    }

    void showMediaChooser(final MediaPickerNotifier callback) {
        MediaLoaderHelper.loadMedia(this, false, true, new MediaListLoadCallback(this, callback));
    }

    private Fragment getFragmentByItemId(long itemId) {
        // The tag format "android:switcher:<pagerId>:<itemId>" matches what FragmentPagerAdapter
        // uses for the pages it adds. For example, a pager id of 2131 and item 1 give
        // "android:switcher:2131:1".
        return getSupportFragmentManager().findFragmentByTag(makeFragmentTag(viewPager.getId(), itemId));
    }

    private static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    protected void initData() {
        registerAccessibilityReceiver();
        registerRateReceiver();

        // Despite the method name, this runs FontDownloadManager.preload.
        clearFontCache();
    }


    private void clearFontCache() {
        FontDownloadManager.getInstance().preload();
    }

    /**
     * Hides the guidance window and drops it, so the next use builds a fresh one. CLEAR_TOP brings the existing main page
     * forward, then the keyboard settings open on top of it.
     */
    final void restartApp() {
        PermissionGuidanceWindow.getInstance(getBaseContext()).dismiss();
        PermissionGuidanceWindow.getInstance(getBaseContext()).releaseInstance();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        startActivity(new Intent(this, GIFKeyboardSettingsActivity.class));
        // Reports that the keyboard selection screen was shown, with the source "back".
        StatsReporter.reportKeyboardSelectShow("back");
    }

    private void registerAccessibilityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("accessibility_service_connected");
        LocalBroadcastManager.getInstance(this).registerReceiver(accessibilityReceiver, filter);
    }

    private void registerRateReceiver() {
        // 注册出现 Rate 对话框广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("trigger_rate");
        LocalBroadcastManager.getInstance(this).registerReceiver(rateReceiver, filter);
    }

    @Override
    public String getActivityAlias2() {
        return "主页";
    }

    @Override
    public MediaGridAdapter.ItemClickListener provideDataSource() {
        // This returns null until getMyGifFragment has run inside initViews.
        return cameraCallback;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MediaListCache is static, so clearing it here drops the cached media for the whole app.
        // The unregistering lines then balance registerAccessibilityReceiver and
        // registerRateReceiver.
        MediaListCache.clearCache();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(accessibilityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rateReceiver);
    }

    /**
     * setFlags replaces all of the intent's flags with flag. A caller using a non-activity context
     * must include FLAG_ACTIVITY_NEW_TASK in it.
     */
    public static void start(Context context, int flag) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(flag);
        context.startActivity(intent);
    }
}
