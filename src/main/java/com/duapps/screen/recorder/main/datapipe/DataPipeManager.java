package com.duapps.screen.recorder.main.datapipe;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.duapps.gifmaker.GIFMakerApp;

/**
 * Client of the remote-config "data pipes". Each pipe id holds one JSON string; the latest copy of
 * every pipe is kept in the local store (preference file "sp_data_pipe", key "pipe_<id>"), and a pipe
 * with no stored copy answers its default.
 */
public class DataPipeManager {
    /** {"font":[{"name","url","textSize"}]}: the cloud caption fonts. */
    public static final int PIPE_CLOUD_FONT = 1;
    /** {"enable":bool}: the rate-guide switch. */
    public static final int PIPE_RATE_GUIDE = 2;

    private static final String PREFS_NAME = "sp_data_pipe";
    private static final String KEY_PREFIX = "pipe_";
    private static volatile DataPipeManager instance;

    private final SparseArray<String> defaults = new SparseArray<>();

    public static DataPipeManager getInstance() {
        if (instance == null) {
            synchronized (DataPipeManager.class) {
                if (instance == null) {
                    instance = new DataPipeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the pipes the app reads, each with the value used until a copy is stored.
     */
    public synchronized void registerPipes() {
        defaults.put(PIPE_CLOUD_FONT, "{\"font\":[]}");
        defaults.put(PIPE_RATE_GUIDE, "{\"enable\":true}");
    }

    /**
     * The JSON of the pipe: the stored copy, else its default, or null for a pipe never registered.
     */
    public synchronized String getPipeKey(int pipeId) {
        String def = defaults.get(pipeId);
        Context context = GIFMakerApp.getInstance();
        if (context == null) {
            return def;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_PREFIX + pipeId, def);
    }
}
