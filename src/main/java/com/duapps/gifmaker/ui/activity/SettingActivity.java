/*
 * Settings screen that shows the stored values for storage location, language, shake-to-stop,
 * screen-recording time limit, resolution and frame rate, cache size and the floating-window
 * switches, and acts on row taps. Taps arrive at onSettingsItemClick, which sends each row id to a
 * radio dialog, the shake dialog, a switch toggle, a shortcut, feedback, the store page, cache
 * clearing or the About screen. showRadioDialog marks as selected the option whose text equals the
 * current value, so summary strings and option strings must be built the same way. Choices come
 * back through listener objects built with this activity; the package-visible fields and methods
 * are the ones those classes can reach. onStart rechecks notification access every time to add or
 * remove a permission banner.
 */
package com.duapps.gifmaker.ui.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.ui.view.DuActionBar;
import com.duapps.gifmaker.ui.view.NotificationPermissionView;
import com.duapps.gifmaker.util.FileUtils;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.gifmaker.util.ShortcutHelper;
import com.duapps.screen.recorder.main.brush.ColorfulSeekBar;
import com.duapps.screen.recorder.main.dialog.FeedbackDialog;
import com.duapps.screen.recorder.main.dialog.ItemListDialog;
import com.duapps.screen.recorder.main.dialog.SettingItem;
import com.duapps.screen.recorder.main.dialog.SettingsRadioDialog;
import com.duapps.screen.recorder.main.recorder.floating.PermissionGuidanceWindow;
import com.duapps.screen.recorder.main.recorder.shake.ShakeSensor;
import com.duapps.screen.recorder.ui.DuDialog;
import com.duapps.screen.recorder.ui.DuSwitchButton;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duapps.screen.recorder.util.DeviceUtils;
import com.duapps.screen.recorder.util.FileHelper;
import com.duapps.screen.recorder.util.PackageUtils;
import com.duapps.screen.recorder.util.SimpleException;
import com.duapps.screen.recorder.util.StorageUtils;
import com.duappsi.gif.emoji.gifmaster.R;
import com.briromex.base.AppSettings;
import com.briromex.base.DuNotificationListenerService;
import com.briromex.base.LanguageHelper;
import com.briromex.base.concurrent.TaskExecutor;
import com.briromex.base.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SettingActivity extends BaseActivity {
    /**
     * Clear-cache row label: initViews sets it to the cache size in whole megabytes, and
     * clearCache replaces it with a clearing message.
     */
    TextView clearCacheSummaryView;
    TextView screenRecTimeLimitSummaryView;
    TextView screenRecResolutionSummaryView;
    TextView screenRecFpsSummaryView;
    TextView shakeToStopSummaryView;
    /**
     * Guards clearCache: it becomes true when a clear is queued, and while it is true further taps
     * do nothing.
     */
    boolean cacheClearing;
    private TextView videoLocationSummaryView;
    private TextView videoLocationView;
    /**
     * Two names, internal storage at index 0 and SD card at index 1, rebuilt by initLocationNames
     * on every getLocationName call; null until the first call.
     */
    private String[] locationNames = null;
    private TextView languageSummaryView;
    /**
     * Created lazily by playShakeAnimation and then reused, so later shakes restart the same
     * animator instead of building a new one.
     */
    private ValueAnimator cycleAnimator;
    private DuSwitchButton hideFloatingItemSwitch;
    private DuSwitchButton closeFloatingWindowSwitch;
    /**
     * Package-visible and reassigned each time the shake dialog is built, so it refers to the icon
     * in the most recent dialog.
     */
    ImageView shakeSensitivityIcon;
    /**
     * Each dialog listener is created once, in a field initialiser, and the same instance is
     * reused every time its dialog opens.
     */
    private ItemListDialog.OnItemClickListener storageLocationListener = new StorageLocationSelector(this);
    private ItemListDialog.OnItemClickListener fpsListener = new FpsSelectListener(this);
    private ItemListDialog.OnItemClickListener resolutionListener = new ResolutionSelectListener(this);
    private ItemListDialog.OnItemClickListener timeLimitListener = new TimeLimitSelectListener(this);
    private ItemListDialog.OnItemClickListener languageListener = new SaveDirSelectListener(this);

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_settings);
        videoLocationView = (TextView) findViewById(R.id.video_location);
        videoLocationSummaryView = (TextView) findViewById(R.id.video_location_summary);
        // Must come after the two lookups above, because it writes into both location views.
        refreshLocationViews();

        languageSummaryView = (TextView) findViewById(R.id.language_summary);
        languageSummaryView.setText(LanguageHelper.getCurrentLanguage(GIFMakerApp.getInstance()));

        shakeToStopSummaryView = (TextView) findViewById(R.id.shake_to_stop_summary);
        shakeToStopSummaryView.setText(AppSettings.isOpenShakeFunction()
                ? R.string.dugif_enable : R.string.dugif_disable);

        screenRecTimeLimitSummaryView = (TextView) findViewById(R.id.screen_rec_time_limit_summary);
        long timeLimit = AppSettings.getScreenRecTimeLimit();
        // The stored limit is in milliseconds and the label shows whole seconds: for example 15000
        // ms becomes 15, then the text 15s, which is the same form showTimeLimitDialog uses to
        // pick the checked option.
        timeLimit = TimeUnit.MILLISECONDS.toSeconds(timeLimit);
        screenRecTimeLimitSummaryView.setText(timeLimit + "s");

        screenRecResolutionSummaryView = (TextView) findViewById(R.id.screen_rec_resolution_summary);
        // Shown as the number followed by p, for example 720p, which is the exact text
        // showResolutionDialog passes as the checked value.
        screenRecResolutionSummaryView.setText(AppSettings.getScreenRecResolution() + "p");
        screenRecFpsSummaryView = (TextView) findViewById(R.id.screen_rec_fps_summary);
        // Uses the same dugif_nfps_fmt format as showFpsDialog, so this label and the dialog's
        // checked entry produce identical text.
        screenRecFpsSummaryView.setText(getString(R.string.dugif_nfps_fmt,
                AppSettings.getScreenRecFps()));
        // The whole screen-recording settings block is hidden below API level 21 and shown from 21
        // up.
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.screen_rec_setting).setVisibility(View.GONE);
        } else {
            findViewById(R.id.screen_rec_setting).setVisibility(View.VISIBLE);
        }
        hideFloatingItemSwitch = (DuSwitchButton) findViewById(R.id.screen_rec_hide_floating_item_switch);
        closeFloatingWindowSwitch = (DuSwitchButton) findViewById(R.id.screen_rec_close_floating_window_on_finished_switch);
        // Both switches get their saved state before their change listeners are attached, so this
        // initial setChecked cannot fire SettingSwitchListener or SettingToggleListener.
        hideFloatingItemSwitch.setChecked(AppSettings.isHideFloatingWindowWhenScreenRec());
        closeFloatingWindowSwitch.setChecked(AppSettings.isCloseFloatWindowOnScreenRecFinish());
        hideFloatingItemSwitch.setOnCheckedChangeListener(new SettingSwitchListener(this));
        closeFloatingWindowSwitch.setOnCheckedChangeListener(new SettingToggleListener(this));

        clearCacheSummaryView = (TextView) findViewById(R.id.clear_cache_summary);
        // The cache size is measured synchronously while the views are being set up.
        long cacheSizeByte = FileHelper.getSize(new File(FileUtils.getCacheDir()));
        // bytes to megabytes
        int cacheSizeM = (int) Math.floor(cacheSizeByte / 1024 / 1024);
        // For example, 3,670,016 bytes gives 3584 KB and then 3, because the long division
        // truncates before Math.floor sees it, so the label reads 3M; anything under 1,048,576
        // bytes shows 0M.
        clearCacheSummaryView.setText(cacheSizeM + "M");

        ((TextView) findViewById(R.id.create_short_cut_title)).setText(
                getString(R.string.durec_setting_create_screen_videos_shortcut,
                        getString(R.string.gif_feed_short_cut_name)));

        // The back arrow in the action bar is handled by SettingBackClickListener, bound to this
        // activity.
        DuActionBar actionBar = (DuActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.dugif_settings);
        actionBar.setOnBackClickListener(new SettingBackClickListener(this));
    }

    @Override
    protected void initData() {

    }

    @Override
    public String getActivityAlias2() {
        return "设置页面";
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshNotificationPermission();
    }

    /**
     * Does nothing when the notification-listener settings screen is not available. Otherwise it
     * keeps at most one banner in the root layout, found by tag: it removes the banner when access
     * is granted and inserts one at index 0, the top, when access is off and no banner exists yet.
     */
    private void refreshNotificationPermission() {
        if (DuNotificationListenerService.NotificationAccess.isListenerSettingsAvailable(this)) {
            if (DuNotificationListenerService.NotificationAccess.isListenerEnabled(this)) {
                LinearLayout container =
                        (LinearLayout) findViewById(R.id.root);
                View ntfView = container.findViewWithTag("notification_permission");
                if (ntfView != null) {
                    container.removeView(ntfView);
                }
            } else {
                LinearLayout container =
                        (LinearLayout) findViewById(R.id.root);
                View ntfView = container.findViewWithTag("notification_permission");
                // The tag lookup stops a second banner from being added when onStart runs again
                // while access is still off.
                if (ntfView == null) {
                    ntfView = createNotificationPermissionView();
                    ntfView.setTag("notification_permission");
                    container.addView(ntfView, 0);
                }
            }
            // Runs on every check, whether or not the banner changed; dismiss comes before
            // releaseInstance.
            PermissionGuidanceWindow.getInstance(this).dismiss();
            PermissionGuidanceWindow.getInstance(this).releaseInstance();
        }
    }

    /**
     * Builds the banner view; a tap on it goes to UsageAccessClickListener, bound to this
     * activity.
     */
    private View createNotificationPermissionView() {
        View view = new NotificationPermissionView(this);
        view.setOnClickListener(new UsageAccessClickListener(this));
        return view;
    }

    /**
     * Static starter that opens this screen with an explicit intent from any activity.
     */
    public static void startSettingActivity(Activity from) {
        Intent intent = new Intent(from, SettingActivity.class);
        from.startActivity(intent);
    }

    /**
     * Public and taking one View, the form Android's layout onClick attribute calls. It dispatches
     * on the row id, and an id with no case does nothing.
     */
    public void onSettingsItemClick(View v) {
        switch (v.getId()) {
            case R.id.item_video_location:
                showStorageLocationDialog();
                break;
            case R.id.item_language:
                // Names come from column 0 of LanguageHelper.LANGUAGES; the current language
                // string marks the checked row, and no entries are disabled.
                String[] languages = getLanguageNames();
                showRadioDialog(languages, R.string.dugif_language_dialog_title,
                        LanguageHelper.getCurrentLanguage(SettingActivity.this), null,
                        languageListener, null);
                break;
            case R.id.item_shake_to_stop:
                showShakeSensitivityDialog();
                break;
            case R.id.item_screen_rec_time_limit:
                showTimeLimitDialog();
                break;
            case R.id.item_screen_rec_resolution:
                showResolutionDialog();
                break;
            case R.id.item_screen_rec_fps:
                showFpsDialog();
                break;
            case R.id.item_screen_rec_hide_floating_item:
                // Tapping the row forwards to the switch, so the switch toggles and its change
                // listener runs just as if the switch itself had been tapped.
                hideFloatingItemSwitch.performClick();
                break;
            case R.id.item_screen_rec_close_floating_window_on_finished:
                closeFloatingWindowSwitch.performClick();
                break;
            case R.id.create_short_cut:
                createShortcut();
                break;
            case R.id.item_feedback:
                showFeedbackDialog();
                break;
            case R.id.item_rate_us:
                GifReport.rateCommon();
                try {
                    // A market: URI built from this app's package name; if openInMarket throws
                    // SimpleException, a toast naming Google Play is shown instead.
                    String marketPkgName = "market://details?id=" + getPackageName();
                    PackageUtils.openInMarket(this, marketPkgName);
                } catch (SimpleException e) {
                    ToastUtil.showToast(getString(R.string.durec_no_browser_app, "Google Play"));
                }
                break;
            case R.id.item_clear_cache:
                clearCache();
                break;
            case R.id.item_about:
                AboutActivity.start(this);
                break;
        }
    }

    /**
     * Shows a long toast with the shortcut name straight after calling
     * ShortcutHelper.createShortcut; the toast does not depend on any result from that call.
     */
    private void createShortcut() {
        String name = getString(R.string.gif_feed_short_cut_name);
        ShortcutHelper.createShortcut();
        ToastUtil.showLongToast(this,
                getString(R.string.durec_created_shortcut, name));
    }

    /**
     * Sets the label and the flag on the calling thread first, then hands ClearCacheRunnable to
     * TaskExecutor; a tap made while cacheClearing is true is ignored.
     */
    private void clearCache() {
        if (!cacheClearing) {
            clearCacheSummaryView.setText(R.string.dugif_setting_cache_clearing);
            cacheClearing = true;
            TaskExecutor.execute(new ClearCacheRunnable(this));
        }
    }

    /**
     * Option labels use the same format string as the saved value, so the saved rate is checked
     * only if it is one of getFpsOptions. For example, options 10, 15 and 20 with 15 saved check
     * the second row, while a saved 12 checks none.
     */
    private void showFpsDialog() {
        int savedFps = AppSettings.getScreenRecFps();
        int[] fpsOptions = AppSettings.getFpsOptions();
        String[] options = new String[fpsOptions.length];
        for (int i = 0; i < options.length; i++) {
            options[i] = getResources().getString(R.string.dugif_nfps_fmt, fpsOptions[i]);
        }
        showRadioDialog(options, R.string.dugif_screen_rec_fps_dialog_title,
                getResources().getString(R.string.dugif_nfps_fmt, savedFps),
                null, fpsListener, null);
    }

    /**
     * Options come from the screen_rec_resolution string array; a row is checked only if it equals
     * the saved value plus p exactly.
     */
    private void showResolutionDialog() {
        int res = AppSettings.getScreenRecResolution();
        showRadioDialogFromArray(R.array.screen_rec_resolution, R.string.dugif_screen_rec_resolution_dialog_title,
                res + "p", null, resolutionListener, null);
    }

    /**
     * The saved milliseconds are turned into seconds plus s, for example 10000 becomes 10s, and a
     * row is checked only if an array entry matches that text exactly.
     */
    private void showTimeLimitDialog() {
        long timeLimit = AppSettings.getScreenRecTimeLimit();
        showRadioDialogFromArray(R.array.screen_rec_time_limit, R.string.dugif_screen_rec_time_limit_dialog_title,
                TimeUnit.MILLISECONDS.toSeconds(timeLimit) + "s",
                null, timeLimitListener, null);
    }

    /**
     * Builds the shake-to-stop dialog from a custom layout: sensitivity labels, icon, prompt, a
     * coloured seek bar and a switch that enables or disables them. It starts shake listening at
     * once if the feature is on, and hands dismissal to SettingDismissListener.
     */
    private void showShakeSensitivityDialog() {
        View customView = LayoutInflater.from(this).inflate(R.layout.durec_shake_sensitivity_dialog, null);

        TextView sensitivityLabelLeft = (TextView) customView.findViewById(R.id.shake_sensitivity_reduce);
        sensitivityLabelLeft.setText("- " + getString(R.string.durec_common_sensitivity));

        TextView sensitivityLabelRight = (TextView) customView.findViewById(R.id.shake_sensitivity_increase);
        sensitivityLabelRight.setText("+ " + getString(R.string.durec_common_sensitivity));

        shakeSensitivityIcon = (ImageView) customView.findViewById(R.id.shake_sensitivity_icon);

        final TextView prompt = (TextView) customView.findViewById(R.id.shake_prompt);

        final ColorfulSeekBar seekBar = (ColorfulSeekBar) customView.findViewById(R.id.shake_seekbar);
        seekBar.setColor(getResources().getColor(R.color.dugif_colorPrimary_normal));

        // Pixel bounds from dimension resources, passed to both the delayed seek bar setup and the
        // change listener so that both use the same range.
        final int minHidden = getResources().getDimensionPixelSize(R.dimen.durec_shake_sensitivity_seekbar_min_size);
        final int maxHidden = getResources().getDimensionPixelSize(R.dimen.durec_shake_sensitivity_seekbar_max_size);
        // Posted with a 100 ms delay on the seek bar, so ShakeSeekBarRunnable runs on the UI
        // thread after this method, including dialog.show(), has returned.
        seekBar.postDelayed(new ShakeSeekBarRunnable(this, seekBar, minHidden, maxHidden), 100);
        seekBar.setOnSeekBarChangeListener(new ShakeSensitivityListener(this, minHidden, maxHidden));
        final DuSwitchButton switchButton = (DuSwitchButton) customView.findViewById(R.id.shake_switch);
        View switchLayout = customView.findViewById(R.id.shake_switch_layout);
        // A tap anywhere on the switch row goes to SwitchClickProxyListener along with the switch
        // button.
        switchLayout.setOnClickListener(new SwitchClickProxyListener(this, switchButton));
        boolean isShakeFunctionOpened = AppSettings.isOpenShakeFunction();
        // The initial state is applied before ShakeSwitchListener is attached, so opening the
        // dialog does not fire it; the seek bar, icon and prompt follow the same flag.
        switchButton.setChecked(isShakeFunctionOpened);
        seekBar.setEnabled(isShakeFunctionOpened);
        shakeSensitivityIcon.setEnabled(isShakeFunctionOpened);
        prompt.setEnabled(isShakeFunctionOpened);
        if (isShakeFunctionOpened) {
            startShakeListening();
        }
        switchButton.setOnCheckedChangeListener(new ShakeSwitchListener(this, seekBar, prompt));

        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.dugif_dialog_width);
        DuDialog dialog = new DuDialog.Builder(this)
                .setWidth(dialogWidth)
                .setTitle2(R.string.dugif_shake_to_stop)
                .setCustomView(customView)
                .setCanceledOnTouchOutside2(true)
                .setCancelable(true)
                .create();
        // Applied to the built dialog after create(), so this call decides outside-touch behaviour
        // whatever the builder set.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new SettingDismissListener(this));
        dialog.show();
    }

    /**
     * The checked entry is the name for AppSettings.getAutoRecoverLevel(), and the SD card entry
     * is disabled when getUnavailableLocations reports no writable storage.
     */
    private void showStorageLocationDialog() {
        showRadioDialog(getAvailableLocations(), R.string.dugif_storage_location
                , getLocationName(AppSettings.getAutoRecoverLevel()), getUnavailableLocations()
                , storageLocationListener, null);
    }

    /**
     * Returns only the SD card name when StorageUtils reports no writable storage, otherwise null,
     * which showRadioDialog treats as nothing disabled.
     */
    private String[] getUnavailableLocations() {
        String[] unavailables;
        if (!StorageUtils.hasWritableStorage(this)) {
            unavailables = new String[1];
            unavailables[0] = getLocationName(1);
        } else {
            unavailables = null;
        }
        return unavailables;
    }

    /**
     * Internal storage is always listed first; the SD card is added only when
     * StorageUtils.isStorageUsable is true, so the array holds one or two names.
     */
    private String[] getAvailableLocations() {
        List<String> locations = new ArrayList<>(2);
        locations.add(getLocationName(0));
        if (StorageUtils.isStorageUsable(this)) {
            locations.add(getLocationName(1));
        }
        String[] result = new String[locations.size()];
        return locations.toArray(result);
    }

    /**
     * An out-of-range id is logged and falls back to index 0; for example, 2 or -1 returns the
     * internal storage name instead of throwing.
     */
    private String getLocationName(int id) {
        initLocationNames();
        if (id < 0 || id >= locationNames.length) {
            Logger.error("SettingActivity", "invalidate location index");
            id = 0;
        }
        return locationNames[id];
    }

    // index 0: internal storage, index 1: SD card
    private void initLocationNames() {
        // Rebuilt on every call, so each lookup reads the string resources again.
        locationNames = new String[2];
        locationNames[0] = getString(R.string.dugif_choose_sdcard_internal_storage);
        locationNames[1] = getString(R.string.dugif_choose_sdcard_sd_card);
    }

    /**
     * Opens the feedback dialog with the contact set to settings, identifying this screen as the
     * source.
     */
    private void showFeedbackDialog() {
        FeedbackDialog dialog = new FeedbackDialog(this);
        dialog.setContact("settings");
        dialog.show();
    }

    /**
     * Copies column 0 of each LanguageHelper.LANGUAGES row into an array of the same length and
     * order.
     */
    public String[] getLanguageNames() {
        String[] languageArray = new String[LanguageHelper.LANGUAGES.length];
        for (int i = 0; i < languageArray.length; i++) {
            languageArray[i] = LanguageHelper.LANGUAGES[i][0];
        }
        return languageArray;
    }

    /**
     * Shows the app directory path and the location name for the saved level; package-visible, so
     * other classes in this package can refresh both views.
     */
    final void refreshLocationViews() {
        videoLocationView.setText(FileUtils.getAppDir(getBaseContext()));
        videoLocationSummaryView.setText(getLocationName(AppSettings.getAutoRecoverLevel()));
    }

    /**
     * Turns option strings into SettingItems and shows them in a SettingsRadioDialog. An option
     * equal to checked is selected, even if it is also listed as unavailable. When unavailables is
     * null every other option is unselected; otherwise listed options are disabled and the rest
     * keep a new SettingItem's default state. For example, options Internal and SD with Internal
     * checked and SD unavailable give Internal selected and SD disabled. A null options array
     * gives an empty dialog.
     */
    private void showRadioDialog(String[] options, int titleResid, String checked
            , String[] unavailables, ItemListDialog.OnItemClickListener listener
            , DialogInterface.OnCancelListener cancelListener) {
        SettingsRadioDialog dialog = new SettingsRadioDialog(this);
        dialog.setOnItemClickListener(listener);
        dialog.setOnCancelListener(cancelListener);
        List<SettingItem> items = new ArrayList<>();
        if (options != null) {
            for (String option : options) {
                SettingItem item = new SettingItem();
                item.title = option;
                if (TextUtils.equals(option, checked)) {
                    item.state = SettingItem.ItemState.STATE_SELECTED;
                } else if (unavailables != null) {
                    if (Arrays.asList(unavailables).contains(option)) {
                        item.state = SettingItem.ItemState.STATE_DISABLED;
                    }
                } else {
                    item.state = SettingItem.ItemState.STATE_UNSELECTED;
                }
                items.add(item);
            }
        }
        dialog.addItems(R.layout.durec_settings_radiobtn, items);
        dialog.setTitle(titleResid);
        dialog.show();
    }

    /**
     * Loads the options from a string-array resource and passes every other argument unchanged to
     * showRadioDialog.
     */
    private void showRadioDialogFromArray(int optionsResid, int titleResid, String checked
            , String[] unavailables, ItemListDialog.OnItemClickListener listener
            , DialogInterface.OnCancelListener cancelListener) {
        showRadioDialog(getResources().getStringArray(optionsResid), titleResid, checked
                , unavailables, listener, cancelListener);
    }

    /**
     * Registers a SensorSettingCallback bound to this activity with ShakeSensor;
     * stopShakeListening unregisters by the fixed key sensor_key_setting.
     */
    final void startShakeListening() {
        ShakeSensor.register(new SensorSettingCallback(this));
    }

    /**
     * Vibrates on every call but starts the animator only when it is not already running, so rapid
     * shakes do not restart it. The animator runs 500 ms from 0 to 15 through
     * CycleInterpolator(4), whose output is sin(8πt): at t = 1/16 the value is 15 and at t = 3/16
     * it is -15, giving four swings. RotateAnimatorListener receives each update.
     */
    final void playShakeAnimation() {
        DeviceUtils.vibrateShort();
        if (cycleAnimator == null) {
            cycleAnimator = new ValueAnimator();
            cycleAnimator.setDuration(500);
            cycleAnimator.setInterpolator(new CycleInterpolator(4));
            cycleAnimator.setFloatValues(0, 15);
            cycleAnimator.addUpdateListener(new RotateAnimatorListener(this));
        }
        if (!cycleAnimator.isRunning()) {
            cycleAnimator.start();
        }
    }

    final void stopShakeListening() {
        ShakeSensor.unregister("sensor_key_setting");
    }
}
