/*
 * Application entry point that sets up the app's libraries once per process and schedules its
 * background work. onCreate stores the singleton and then initialises, in order, logging, the task
 * executor, crash reporting, notifications, settings, the user guide and the analytics client. It
 * then hands StartupTask, CacheCleanTask and AutoEmojiTask to TaskExecutor. It also applies the
 * saved language, sets a repeating twelve-hour broadcast alarm, and starts DaemonService when
 * keyboard-enabled packages exist. A configuration change reapplies the language and passes the
 * change on to GifFloatManager.
 */
package com.duapps.gifmaker;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.baidu.crabsdk.CrabSDK;
import com.daldato.common.util.LcUtils;
import com.daldato.common.util.UidUtils;
import com.daldato.common.notify.NotifyRegistry;
import com.daldato.notify.ui.NotifyBootstrap;
import com.briromex.base.AppSettings;
import com.briromex.base.LanguageHelper;
import com.briromex.base.concurrent.TaskExecutor;
import com.briromex.base.log.Logger;
import com.duapps.gifmaker.util.IplSender;
import com.duapps.gifmaker.util.SignatureUtils;
import com.duapps.gifmaker.util.UserGuideHelper;
import com.duapps.screen.recorder.main.datapipe.DataPipeManager;
import com.duapps.screen.recorder.util.PackageUtils;
import com.duapps.screen.recorder.main.gif.GifFloatManager;
import com.ipl.iplclient.basic.IPLLib;
import com.ipl.iplclient.utils.Flag;

/**
 * 主程序
 */
public class GIFMakerApp extends Application {

    private static String appKey = "APP_KEY_PLACEHOLDER";
    private static String crabAppKey = "CRAB_APP_KEY_PLACEHOLDER";
    private static GIFMakerApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that later code, including DaemonService.onDestroy, can
        // reach it through getInstance; it is null until this line runs.
        instance = this;
        Logger.setTag("GIFMaker");
        // Must come before the TaskExecutor.execute calls below.
        TaskExecutor.init();
        initCrab();
        initNotifications();
        // Must come before initIpl, which reads the first install time, and before applyChannel
        // and hasKeyboardEnabledPackages, which read settings.
        AppSettings.initialize(this);
        UserGuideHelper.init(this);
        initIpl();
        TaskExecutor.execute(new StartupTask(this));
        applyChannel();
        scheduleAlarm();
        TaskExecutor.execute(new CacheCleanTask(this));
        TaskExecutor.execute(new AutoEmojiTask(this));

        if(AppSettings.hasKeyboardEnabledPackages()) {
            DaemonService.start(this);
        }
    }

  private void initIpl() {
    IPLLib.InitParameter initParameter = new IPLLib.InitParameter(this);
    initParameter.env = "prod";
    initParameter.enableDebugLog = false;
    initParameter.enableFacebookSDK = false;
    initParameter.signature = SignatureUtils.getChannelCode();
    initParameter.lc = LcUtils.getLc(this);
    initParameter.firstActiveTime = AppSettings.getFirstInstallTime();
    initParameter.autoContextReport = true;
    // The static Flag values are copied from the init parameters so both agree before IPLLib.init
    // runs.
    Flag.ENV = initParameter.env;
    Flag.ENABLE_FACEBOOK = initParameter.enableFacebookSDK;
    IPLLib.init(initParameter, new IplSender(initParameter.context, initParameter));
    IPLLib.applicationStarted();
  }

  public void scheduleAlarm() {
    Context context = getApplicationContext();
    // get the AlarmManager instance
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
    // create a PendingIntent that will perform a broadcast
    Intent alarmIntent = new Intent("com.duapps.gif.emoji.gifmaster.action.TWELVE_HOURS_ALARM");
    // Lets the broadcast reach receivers in packages that are in the stopped state.
    alarmIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    // With request code 0 and FLAG_UPDATE_CURRENT, each call reuses the same PendingIntent.
    // AlarmManager then replaces the earlier alarm instead of adding a second one.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    // Set repetitive alarm at the interval we want
    try {
      // The first firing is 10 seconds from now, then it repeats every 12*60*60*1000 = 43,200,000
      // ms, and it wakes the device.
      alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10_000, 12 * 60 * 60 * 1000, pendingIntent);
    } catch (SecurityException e) {
      try {
        // If the wake-up alarm is refused, a non-waking RTC alarm is tried. If that is refused
        // too, the failure is only logged.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 10_000, 12 * 60 * 60 * 1000, pendingIntent);
      } catch (SecurityException ex) {
        Logger.error("GIFMakerApp", "this phone cant use alarm");
      }
    }
  }

    private void initCrab() {
        try {
            CrabSDK.init(this, crabAppKey);
        }catch (NullPointerException e){
            return;
        }
        CrabSDK.setUid(UidUtils.getUid(getApplicationContext()));
        CrabSDK.setCollectScreenshot(false);
        CrabSDK.setDebugMode(false);
        CrabSDK.setSendPrivacyInformation(true);
        CrabSDK.setUploadCrashOnlyWifi(false);
        CrabSDK.setUsersCustomKV("PackageName",getPackageName());
        CrabSDK.setChannel(PackageUtils.getChannel(getApplicationContext()));
    }

    private void initNotifications() {
        NotifyRegistry.RegistryConfig config = new NotifyRegistry.RegistryConfig();
        config.context = getApplicationContext();
        config.debug = false;
        config.env = "prod";
        NotifyBootstrap.init(config);
        DataPipeManager.getInstance().registerPipes();
    }

    public static GIFMakerApp getInstance() {
        return instance;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyChannel();
        GifFloatManager.onConfigurationChanged(newConfig);
    }

    private void applyChannel() {
        // Passing null as the default means no saved language yields null, and the system locale
        // is then left as it is.
        final String language = AppSettings.getAppLanguage(null);
        if (language != null) {
            LanguageHelper.setLocale(this, language);
        }
    }

}
