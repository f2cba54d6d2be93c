/*
 * Keeps the last time each activity was used per share type in the sp_share preference file, read
 * when targets are sorted.
 */
package com.duapps.screen.recorder.main.share;

import com.briromex.base.PreferenceStore;

public class UseTimeStore {
    private static PreferenceStore store = new SharedPrefsCache();
    public static void setLastUseTime(String activity, int shareType, long time){
        // The key joins a fixed prefix, the activity name and the type, so activity a.B with type
        // 4 is stored under lastUseTimea.B4.
        store.putLong("lastUseTime"+activity+shareType,time);
    }
    public static long getLastUseTime(String activity, int shareType){
        return store.getLong("lastUseTime"+activity+shareType,0L);
    }
}
