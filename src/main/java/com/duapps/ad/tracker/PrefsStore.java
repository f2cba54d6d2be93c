/*
 * Gives the base preference store the tracker's SharedPreferences, opened on request by file name
 * from the kept context.
 */
package com.duapps.ad.tracker;

import android.content.Context;
import android.content.SharedPreferences;

import com.briromex.base.PreferenceStore;

/**
 * The tracker's preference file.
 */
final class PrefsStore extends PreferenceStore {
    private final Context context;
    private final String fileName;

    PrefsStore(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    protected SharedPreferences createPreferences() {
        // Private mode keeps the file readable only by this app.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
