/*
 * Settings screen where the user turns the GIF keyboard on or off for each supported messaging
 * app. initViews seeds the stored enabled set when needed and then builds one row per AppEntry. In
 * each row, the select-state view holds the toggle; tapping it flips the view, calls the entry's
 * ToggleCallback and redraws the icon. The callbacks save the choice through setAppEnabled, which
 * starts DaemonService or, once no app is left enabled, stops it. initData preloads network emoji
 * and asks for overlay permission.
 */
package com.duapps.gifmaker.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.gifmaker.DaemonService;
import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.autoemoji.appmanager.KeyboardAppManager;
import com.duapps.gifmaker.autoemoji.network.NetworkEmojiProvider;
import com.duapps.gifmaker.ui.activity.BaseActivity;
import com.duapps.gifmaker.util.NetworkUtils;
import com.duapps.gifmaker.util.ViewUtils;
import com.duapps.gifmaker.ui.view.DuActionBar;
import com.duapps.screen.recorder.main.recorder.floating.WindowUtils;
import com.duapps.screen.recorder.ui.FloatingWindow;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duapps.screen.recorder.util.PackageUtils;
import com.duapps.screen.recorder.main.gif.RequestDrawOverlayPermissionActivity;
import com.duappsi.gif.emoji.gifmaster.R;
import com.briromex.base.AppSettings;

public class GIFKeyboardSettingsActivity extends BaseActivity {

    @Override
    protected void initViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.activity_gif_keyboard_settings);

        // This runs before populateApps because each AppEntry reads the keyboard-enabled set when
        // it is built. When the init check passes, the marker is set first and then every package
        // supported by KeyboardAppManager is copied into that set.
        if (AppSettings.isInitKeyboardEnabledPackage()) {
            AppSettings.markInitKeyboardEnabledPackage();
            for (String pkg : KeyboardAppManager.getInstance().getManagerPackages()) {
                AppSettings.addKeyboardEnabledPackage(pkg);
            }
        }

        DuActionBar actionBar = (DuActionBar) findViewById(R.id.actionbar);
        actionBar.setShowBack(true);
        // The back arrow does nothing but finish this activity.
        actionBar.setOnBackClickListener(new SettingsBackListener(this));

        int width = WindowUtils.getScreenWidth(getBaseContext());
        // The top background keeps a 623:1080 height-to-width ratio. A 1080 px wide screen gives
        // 623 px, and a 720 px wide screen gives 720*623/1080 = 415 px.
        ViewUtils.setViewHeight(findViewById(R.id.top_bg), (width * 623) / 1080);
        populateApps((LinearLayout) findViewById(R.id.apps));
    }

    /**
     * Builds one row per entry in array order, WhatsApp then Messenger. Each entry reads its
     * enabled flag from the stored set when it is constructed, so the seeding in initViews must
     * already have run.
     */
    private void populateApps(LinearLayout appContainer) {
        AppEntry[] apps = new AppEntry[]{
                new AppEntry(
                        R.drawable.dugif_whatsapp_icon,
                        R.drawable.dugif_whatsapp_icon_disabled,
                        R.drawable.dugif_keyboard_settings_whatsapp_bg_selector,
                        R.string.whatsapp_name,
                        com.briromex.base.AppSettings.isKeyboardEnabledPackage(getString(R.string.whatsapp_package_name)),
                        getString(R.string.whatsapp_package_name),
                        new WhatsAppToggleListener(this)),
                new AppEntry(
                        R.drawable.dugif_messenger_icon_selector,
                        R.drawable.dugif_messenger_icon_disabled,
                        R.drawable.dugif_keyboard_settings_messenger_bg_selector,
                        R.string.messenger_name,
                        com.briromex.base.AppSettings.isKeyboardEnabledPackage(getString(R.string.messenger_package_name)),
                        getString(R.string.messenger_package_name),
                        new MessengerToggleListener(this))};

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < apps.length; i++) {
            final AppEntry app = apps[i];
            final RelativeLayout appLayout = (RelativeLayout) inflater.inflate(R.layout.layout_gif_keyboard_app, appContainer, false);
            final ImageView icon = (ImageView) appLayout.findViewById(R.id.icon);
            ((TextView) appLayout.findViewById(R.id.title)).setText(app.nameRes);
            final View selectStateImg = appLayout.findViewById(R.id.select_state_img);
            // From here on, the select-state view's selected flag is the live toggle state and the
            // other listeners read it. app.enabled is only read here, at build time.
            selectStateImg.setSelected(app.enabled);
            updateAppState(app.enabled, icon, app);
            // An installed app gets an icon that launches it. For an app that is not installed,
            // the whole row shows a download prompt, and the icon copies the row's pressed state
            // so it highlights together with the row.
            if (PackageUtils.isPackageInstalled(this, app.packageName)) {
                icon.setOnClickListener(new AppIconClickListener(this, selectStateImg, app));
            } else {
                icon.setDuplicateParentStateEnabled(true);
                appLayout.setOnClickListener(new AppDownloadPromptListener(this, app));
            }
            // The toggle is attached whether or not the app is installed, so an app that is
            // missing can still be enabled.
            selectStateImg.setOnClickListener(new SelectStateClickListener(this, selectStateImg, app, icon));
            // Every row after the first gets a start margin that spaces it from the row before;
            // the first row sits flush.
            if (i != 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) appLayout.getLayoutParams();
                layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dugif_gif_keyboard_app_icon_inter_space));
                appLayout.setLayoutParams(layoutParams);
            }

            appContainer.addView(appLayout);
        }
    }

    /**
     * Swaps icon and background to match the state. Enabled uses the entry's own icon and
     * selector; disabled uses its greyed icon and one background shared by all apps.
     */
    final void updateAppState(boolean enabled, ImageView iv, AppEntry app) {
        if (enabled) {
            iv.setImageResource(app.iconRes);
            iv.setBackgroundResource(app.selectedBgRes);
        } else {
            iv.setImageResource(app.disabledIconRes);
            iv.setBackgroundResource(R.drawable.dugif_keyboard_settings_app_disabled_bg_selector);
        }
    }

    /**
     * Persists one package's toggle. Enabling starts DaemonService. Disabling removes the package;
     * once the enabled set is empty it shows a long toast and stops DaemonService.
     */
    void setAppEnabled(String packageName, boolean enabled) {
        if (enabled) {
            AppSettings.addKeyboardEnabledPackage(packageName);
            DaemonService.start(getApplicationContext());
        } else {
            AppSettings.removeKeyboardEnabledPackage(packageName);
            // Example: with WhatsApp and Messenger both enabled, turning both off empties the set
            // on the second call, and only that call shows the toast and stops the service.
            if (AppSettings.getKeyboardEnabledPackages().size() <= 0) {
                ToastUtil.showLongToast(this, R.string.dugif_gifkeyboard_disabled);
                DaemonService.stop(getApplicationContext());
            }
        }
    }

    @Override
    protected void initData() {
        // Emoji preload is skipped when no network is available.
        if (NetworkUtils.isNetworkAvailable(GIFMakerApp.getInstance())) {
            NetworkEmojiProvider.getInstance().preload();
        }
        // Opens the overlay permission request only while the floating window still needs that
        // permission.
        if (FloatingWindow.needsOverlayPermission(this)) {
            RequestDrawOverlayPermissionActivity.start(this);
        }
    }

    @Override
    public String getActivityAlias2() {
        return "GIF 键盘设置页";
    }

    /**
     * 切换应用的 GIF 键盘开关，true 为开启，false 为关闭
     */
    interface ToggleCallback {
        void onToggle(boolean state);
    }

    /**
     * Data for one app row: drawable and string resource ids, the package name, the enabled state
     * read at build time, and the callback run when its toggle changes.
     */
    class AppEntry {
        int selectedBgRes;
        int iconRes;
        int disabledIconRes;
        int nameRes;
        boolean enabled;
        ToggleCallback callback;
        String packageName;

        public AppEntry(int iconRes, int disabledIconRes, int selectedBgRes, int nameRes, boolean enabled,
                        String packageName, ToggleCallback callback) {
            this.iconRes = iconRes;
            this.disabledIconRes = disabledIconRes;
            this.selectedBgRes = selectedBgRes;
            this.nameRes = nameRes;
            this.enabled = enabled;
            this.callback = callback;
            this.packageName = packageName;
        }
    }
}
