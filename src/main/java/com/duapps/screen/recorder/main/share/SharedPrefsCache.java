/*
 * Supplies PreferenceStore with a private preference file named sp_share, taken from the
 * application instance, for storing share use times.
 */
package com.duapps.screen.recorder.main.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.duapps.gifmaker.GIFMakerApp;
import com.briromex.base.PreferenceStore;

final class SharedPrefsCache extends PreferenceStore {
    @Override
    protected SharedPreferences createPreferences() {
        return GIFMakerApp.getInstance().getSharedPreferences("sp_share", Context.MODE_PRIVATE);
    }
}
