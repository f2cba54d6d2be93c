/*
 * Stores one flag, "enable", in the GIF preference store; it reads false until setEnabled has
 * stored a value.
 */
package com.duapps.screen.recorder.main.gif;

import com.briromex.base.PreferenceStore;

public class GifSettings {

    private static PreferenceStore preferences = new GifPreferences();

    static boolean isEnabled() {
        return preferences.getBoolean("enable", false);
    }

    static void setEnabled(boolean enabled) {
        preferences.putBoolean(
                "enable",
                enabled
        );
    }
}
