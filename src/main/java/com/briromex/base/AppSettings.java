package com.briromex.base;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Static facade over one preference file. initialize must run before any other method, or prefs is
 * null and every call throws NullPointerException.
 */
public class AppSettings {
    private static PreferenceStore prefs;

    public static void initialize(Context context) {
        prefs = new RecorderPreferences(context);
        // -1 means the value was never stored. The time is written once; later initialize calls
        // keep the first value.
        if (prefs.getLong("FIRST_INSTALL_TIME_MILLIS", -1L) < 0) {
            prefs.putLong("FIRST_INSTALL_TIME_MILLIS", System.currentTimeMillis());
        }
    }

    public static long getFirstInstallTime() {
        return prefs.getLong("FIRST_INSTALL_TIME_MILLIS", -1L);
    }

    /**
     * The legacy flags are fixed at false, and their reset methods do nothing.
     */
    public static boolean isLegacyFlag() {
        return false;
    }

    public static void resetLegacyFlag() {
    }

    public static boolean isLegacyFlag2() {
        return false;
    }

    public static void resetLegacyFlag2() {
    }

    public static boolean isLegacyFlag3() {
        return false;
    }

    public static void resetLegacyFlag3() {
    }

    public static void setAutoRecoverLevel(int level) {
        prefs.putInt("k_arl", level);
    }

    public static int getAutoRecoverLevel() {
        return prefs.getInt("k_arl", 1);
    }

    public static boolean isUpdateEnabled() {
        return prefs.getBoolean("k_uepd", false);
    }

    public static void setUpdateEnabled(boolean flag) {
        prefs.putBoolean("k_uepd", flag);
    }

    public static void setAppLanguage(String language) {
        prefs.putString("sp_app_language", language);
    }

    public static String getAppLanguage(String defaultValue) {
        return prefs.getString("sp_app_language", defaultValue);
    }

    public static boolean isTpcDone() {
        return prefs.getBoolean("k_tpc", false);
    }

    public static void markTpcDone() {
        prefs.putBoolean("k_tpc", true);
    }

    /**
     * Returns true on the first call only and false ever after. The read and the write are
     * separate steps.
     */
    public static boolean consumeTrimViewFirstRun() {
        boolean flag = prefs.getBoolean("KEY_TRIM_VIEW_FIRST_RUN", true);
        prefs.putBoolean("KEY_TRIM_VIEW_FIRST_RUN", false);
        return flag;
    }

    public static long getLastReportTime() {
        return prefs.getLong("last_report_time", 0L);
    }

    public static void setLastReportTime(long time) {
        prefs.putLong("last_report_time", time);
    }

    public static String getSavedReferrer() {
        return prefs.getString("saved_referrer", null);
    }

    public static void setSavedReferrer(String referrer) {
        prefs.putString("saved_referrer", referrer);
    }

    public static String getSignTag() {
        return prefs.getString("key_sign_tag", null);
    }

    public static void setSignTag(String tag) {
        prefs.putString("key_sign_tag", tag);
    }


    public static void setScreenRecResolution(int resolution) {
        prefs.putInt("screen_rec_resolution", resolution);
    }

    public static int getScreenRecResolution() {
        return prefs.getInt("screen_rec_resolution", 480);
    }


    public static void setScreenRecFps(int fps) {
        prefs.putInt("screen_rec_fps", fps);
    }

    public static int getScreenRecFps() {
        return prefs.getInt("screen_rec_fps", 10);
    }

    public static void setScreenRecTimeLimit(long limit) {
        prefs.putLong("screen_rec_time_limit", limit);
    }

    public static long getScreenRecTimeLimit() {
        // The default is 30 s, which is 30000 ms.
        return prefs.getLong("screen_rec_time_limit", TimeUnit.SECONDS.toMillis(30));
    }

    public static void setCloseFloatWindowOnScreenRecFinish(boolean isClose) {
        prefs.putBoolean("CloseFloatWindowOnScreenRecFinish", isClose);
    }

    public static boolean isCloseFloatWindowOnScreenRecFinish() {
        return prefs.getBoolean("CloseFloatWindowOnScreenRecFinish", false);
    }

    public static void setHideFloatingWindowWhenScreenRec(boolean isHide) {
        prefs.putBoolean("HideFloatingWindowWhenScreenRec", isHide);
    }

    public static boolean isHideFloatingWindowWhenScreenRec() {
        return prefs.getBoolean("HideFloatingWindowWhenScreenRec", false);
    }

    public static void setShakeToStopSensitivity(float value) {
        prefs.putFloat("shakeToStopSensitivityValue", value);
    }

    public static float getShakeToStopSensitivity() {
        return prefs.getFloat("shakeToStopSensitivityValue", 0.5f);
    }

    public static boolean isOpenShakeFunction() {
        return prefs.getBoolean("OpenShakeFunction", true);
    }

    public static void setOpenShakeFunction(boolean needShake) {
        prefs.putBoolean("OpenShakeFunction", needShake);
    }

    public static boolean isFrmpEnabled() {
        return prefs.getBoolean("k_frmp", true);
    }

    public static void disableFrmp() {
        prefs.putBoolean("k_frmp", false);
    }

    public static void setBuvc(int count) {
        prefs.putInt("k_buvc", count);
    }

    public static int getBuvc() {
        // Integer.MAX_VALUE is returned until a count has been stored.
        return prefs.getInt("k_buvc", Integer.MAX_VALUE);
    }

    public static boolean isNsgfwgEnabled() {
        return prefs.getBoolean("k_nsgfwg", true);
    }

    public static void disableNsgfwg() {
        prefs.putBoolean("k_nsgfwg", false);
    }

    public static boolean isNssttEnabled() {
        return prefs.getBoolean("k_nsstt", true);
    }

    public static void disableNsstt() {
        prefs.putBoolean("k_nsstt", false);
    }

    /**
     * A new array on every call, so callers may modify it.
     */
    public static int[] getFpsOptions() {
        return new int[]{1, 5, 10};
    }

    public static void disableNsgig() {
        prefs.putBoolean("k_nsgig", false);
    }

    public static boolean isNsagEnabled() {
        return prefs.getBoolean("k_nsag", true);
    }

    public static void addKeyboardEnabledPackage(String pkg) {
        // Packages are stored as one colon-joined string with a leading colon. Starting from
        // empty, adding "a.b" gives ":a.b", then adding "c.d" gives ":a.b:c.d". Nothing is added
        // if pkg is already stored as a package.
        String str = prefs.getString("keyboard_enabled_pkg", "");
        if (!isKeyboardEnabledPackage(pkg)) {
            prefs.putString("keyboard_enabled_pkg", str + ":" + pkg);
        }
    }

    public static void removeKeyboardEnabledPackage(String pkg) {
        String str = prefs.getString("keyboard_enabled_pkg", "");
        if (str.contains(pkg)) {
            // Only the package text is removed, not its separator. For example, ":a.b:c.d" becomes
            // "::c.d".
            String[] parts = str.split(":", -1);
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals(pkg)) {
                    parts[i] = "";
                }
            }
            prefs.putString("keyboard_enabled_pkg", TextUtils.join(":", parts));
        }
    }

    public static List<String> getKeyboardEnabledPackages() {
        // The leading colon and doubled colons produce empty segments; these are dropped here.
        String[] split = prefs.getString("keyboard_enabled_pkg", "").split(":");
        ArrayList<String> result = new ArrayList<>();
        for (String pkg : split) {
            if (!TextUtils.isEmpty(pkg)) {
                result.add(pkg);
            }
        }
        return result;
    }

    public static boolean isKeyboardEnabledPackage(String pkg) {
        return getKeyboardEnabledPackages().contains(pkg);
    }

    public static boolean hasKeyboardEnabledPackages() {
        return getKeyboardEnabledPackages().size() > 0;
    }

    public static boolean isInitKeyboardEnabledPackage() {
        return prefs.getBoolean("init_keyboard_enabled_pkg", true);
    }

    public static void markInitKeyboardEnabledPackage() {
        prefs.putBoolean("init_keyboard_enabled_pkg", false);
    }

    public static boolean isNskpgEnabled() {
        return prefs.getBoolean("nskpg", true);
    }

    public static void disableNskpg() {
        prefs.putBoolean("nskpg", false);
    }

    public static boolean shouldShowKeyboardGuidance() {
        return prefs.getBoolean("k_nskg", true);
    }

    public static void setKeyboardGuidanceShown() {
        prefs.putBoolean("k_nskg", false);
    }

    public static long getMaxCacheBytes() {
        // The default is 536870912 bytes, which is 512 × 1024 × 1024, or 512 MiB.
        return prefs.getLong("MAX_CACHE_BYTE", 536870912L);
    }

    public static boolean isNsfesaEnabled() {
        return prefs.getBoolean("k_nsfesa", true);
    }

    public static void disableNsfesa() {
        prefs.putBoolean("k_nsfesa", false);
    }

    public static int getRgdt() {
        return prefs.getInt("k_rgdt", 0);
    }

    public static void setRgdt(int value) {
        prefs.putInt("k_rgdt", value);
    }

    public static long getLastRgdtTime() {
        return prefs.getLong("k_lrgdt", 0L);
    }

    public static void setLastRgdtTime(long value) {
        prefs.putLong("k_lrgdt", value);
    }

    // Screen capture / recording persistence
    public static void setSavedCapturedFilePath(String path) {
        prefs.putString("saveCapturedFilePath", path);
    }

    public static void setCaptureInterruptedTimeMillis(long timeMillis) {
        prefs.putLong("CaptureInterruptedTimeMillis", timeMillis);
    }

    public static String getSavedCapturedFilePath() {
        return prefs.getString("saveCapturedFilePath", null);
    }

    public static long getCaptureInterruptedTimeMillis() {
        return prefs.getLong("CaptureInterruptedTimeMillis", 0L);
    }
}
