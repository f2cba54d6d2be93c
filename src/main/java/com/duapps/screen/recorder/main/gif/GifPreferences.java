/*
 * Backs the GIF settings store with the private shared preferences file "sp_gif", reached through
 * the application singleton.
 */
package com.duapps.screen.recorder.main.gif;

import android.content.Context;
import android.content.SharedPreferences;

import com.duapps.gifmaker.GIFMakerApp;
import com.briromex.base.PreferenceStore;

final class GifPreferences extends PreferenceStore {
    @Override
    protected SharedPreferences createPreferences() {
        return GIFMakerApp.getInstance().getSharedPreferences("sp_gif", Context.MODE_PRIVATE);
    }
}
