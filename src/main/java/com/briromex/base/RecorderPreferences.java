package com.briromex.base;

import android.content.Context;
import android.content.SharedPreferences;

final class RecorderPreferences extends PreferenceStore {

    final Context context;

    RecorderPreferences(Context appcontext) {
        super();
        context = appcontext;
    }

    @Override
    protected SharedPreferences createPreferences() {
        // Reads the file "sp_durecorder" through the application context. Mode 0 is MODE_PRIVATE.
        return context.getApplicationContext().getSharedPreferences("sp_durecorder", 0);
    }

}
