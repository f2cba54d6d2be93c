// Stand-in for the IPL attribution SDK (com.ipl.iplclient, not public). It keeps the init
// parameters and hands every report to the app's ISender; there is no attribution server, so no
// install referrer is ever known and the user counts as organic.
package com.ipl.iplclient.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.ipl.iplclient.delegate.ISender;
import com.ipl.iplclient.model.InstallInfo;
import com.ipl.iplclient.utils.Flag;

public class IPLLib {
    private static InitParameter parameter;
    private static ISender sender;

    public static class InitParameter {
        public final Context context;
        public String env;
        public boolean enableDebugLog;
        public boolean enableFacebookSDK;
        public String signature;
        public String lc;
        public long firstActiveTime;
        public boolean autoContextReport;

        public InitParameter(Context context) {
            this.context = context.getApplicationContext();
        }
    }

    public interface ValueCallback<T> {
        void onValueFetched(T value);
    }

    public static synchronized void init(InitParameter initParameter, ISender iSender) {
        parameter = initParameter;
        sender = iSender;
        Flag.DEBUG_LOG = initParameter.enableDebugLog;
    }

    /**
     * Sends the install info and signature once per install, then the activity level for the
     * days since the first activity.
     */
    public static void applicationStarted() {
        if (sender == null) {
            return;
        }
        SharedPreferences prefs = parameter.context.getSharedPreferences("ipl_lib", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("install_reported", false)) {
            String androidId = Settings.Secure.getString(parameter.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            sender.reportInstallInfo(new InstallInfo(parameter.firstActiveTime, parameter.signature, parameter.lc, null, androidId));
            sender.reportSign(parameter.signature);
            prefs.edit().putBoolean("install_reported", true).apply();
        }
        long days = Math.max(0, (System.currentTimeMillis() - parameter.firstActiveTime) / (24L * 60 * 60 * 1000));
        ISender.ActiveLevel[] levels = ISender.ActiveLevel.values();
        sender.reportActive(levels[(int) Math.min(days, levels.length - 1)]);
    }

    public static void reportEvent(String category, String value) {
        if (sender != null) {
            sender.reportEvent(category, value);
        }
    }

    public static void tryReportPeriodStatus() {
        if (sender != null) {
            sender.reportAlive();
        }
    }

    /**
     * Without an attribution server no paid install referrer is known, so every user is organic.
     */
    public static boolean isOrganicUser() {
        return true;
    }

    public static void confirmIsOrganicUser(ValueCallback<Boolean> callback) {
        callback.onValueFetched(isOrganicUser());
    }
}
