/*
 * Stores values both in system settings and in the app's shared preferences, and reads longs from
 * the preferences first and from system settings second. One instance is created lazily with
 * double-checked locking, and the constructor sets the static context and preferences backend.
 * Each put tries the system write, logs a failure only when debug is on, and returns the result of
 * the preferences commit.
 */
package com.daldato.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class SettingsStore {
    private static Context appContext;
    private static PrefsBackend prefs;
    private static volatile SettingsStore instance = null;

    public static SettingsStore getInstance(Context context) {
        // The volatile field and the second check under the lock ensure a single construction, and
        // the contexts passed in later calls are ignored.
        if (instance == null)
            synchronized (SettingsStore.class) {
                if (instance == null)
                    instance = new SettingsStore(context);
            }
        return instance;
    }

    private SettingsStore(Context context) {
        appContext = context;
        prefs = new PrefsBackend(context);
    }

    public boolean putInt(String key, int val) {
        try {
            // If the system write throws, for example a SecurityException, the preference is
            // still written and its commit result is returned.
            Settings.System.putInt(appContext.getContentResolver(), key, val);
        } catch (Exception e) {
            if (AppConfig.debug)
                Logger.error("Can not use SystemSettings in this phone" + e.getMessage());
        }
        return prefs.putInt(key, val);
    }

    public boolean putString(String key, String val) {
        try {
            Settings.System.putString(appContext.getContentResolver(), key, val);
        } catch (Exception e) {
            if (AppConfig.debug)
                Logger.error("Can not use SystemSettings in this phone" + e.getMessage());
        }
        return prefs.putString(key, val);
    }

    public boolean putLong(String key, long val) {
        try {
            Settings.System.putLong(appContext.getContentResolver(), key, val);
        } catch (Exception e) {
            if (AppConfig.debug)
                Logger.error("Can not use SystemSettings in this phone" + e.getMessage());
        }
        return prefs.putLong(key, val);
    }

    public long getLong(String key, long defaultVal) {
        long ret = prefs.getLong(key, defaultVal);

        // A stored value equal to the default cannot be told apart from a missing one. For
        // example, a stored 0 with default 0 falls through to the system settings value.
        if (ret == defaultVal) {
            try {
                ret = Settings.System.getLong(appContext.getContentResolver(), key, defaultVal);
            } catch (Exception e) {
                if (AppConfig.debug)
                    Logger.error("Can not use SystemSettings in this phone" + e.getMessage());

            }
        }
        return ret;
    }

    private class PrefsBackend {
        private SharedPreferences.Editor editor;
        private SharedPreferences preferences;

        private PrefsBackend(Context context) {
            // One private preferences file and one editor serve every write, and each commit
            // writes synchronously and returns whether it succeeded.
            preferences = context.getSharedPreferences("DianxinDXB",
                    Context.MODE_PRIVATE);
            editor = preferences.edit();
        }

        private boolean putInt(String key, int val) {
            editor.putInt(key, val);
            return editor.commit();
        }

        private boolean putLong(String key, long val) {
            editor.putLong(key, val);
            return editor.commit();
        }

        private long getLong(String key, long defaultVal) {
            return preferences.getLong(key, defaultVal);
        }

        private boolean putString(String key, String val) {
            editor.putString(key, val);
            return editor.commit();
        }
    }

}
