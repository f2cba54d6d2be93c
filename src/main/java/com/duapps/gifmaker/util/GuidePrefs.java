/*
 * Gives PreferenceStore the private shared preferences file "UserGuideHelperPref", opened through
 * the application context, where UserGuideHelper keeps dismissals, routine positions and the
 * forced group.
 */
package com.duapps.gifmaker.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.briromex.base.PreferenceStore;

final class GuidePrefs extends PreferenceStore {
    final Context context ;

    /* package */ GuidePrefs(Context context){
        this.context = context ;
    }

    @Override
    protected SharedPreferences createPreferences() {
        return context.getApplicationContext().getSharedPreferences("UserGuideHelperPref",
                Context.MODE_PRIVATE ) ;
    }
}
