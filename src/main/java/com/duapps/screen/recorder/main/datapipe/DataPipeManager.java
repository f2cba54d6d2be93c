package com.duapps.screen.recorder.main.datapipe;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.briromex.base.log.Logger;
import com.duapps.giffeed.util.RequestHelper;
import com.duapps.gifmaker.GIFMakerApp;

import org.json.JSONObject;

/**
 * Client of the remote-config "data pipes". Each pipe id holds one JSON string, fetched from the
 * config server when the pipes are registered; the latest copy of every pipe is kept in the local
 * store (preference file "sp_data_pipe", key "pipe_<id>"), and a failed fetch keeps the copy stored
 * before.
 */
public class DataPipeManager {
    /** {"font":[{"name","url","textSize"}]}: the cloud caption fonts. */
    public static final int PIPE_CLOUD_FONT = 1;
    /** {"enable":bool}: the rate-guide switch. */
    public static final int PIPE_RATE_GUIDE = 2;

    private static final String PREFS_NAME = "sp_data_pipe";
    private static final String KEY_PREFIX = "pipe_";
    private static volatile DataPipeManager instance;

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
     * Registers the pipes the app reads and fetches each of them in the background, from
     * "<server>/pipe_<id>".
     */
    public synchronized void registerPipes() {
        for (int pipeId : new int[]{PIPE_CLOUD_FONT, PIPE_RATE_GUIDE}) {
            PipeFetchListener listener = new PipeFetchListener(pipeId);
            RequestHelper.getRequestQueue(GIFMakerApp.getInstance()).add(new JsonObjectRequest(serverBase() + KEY_PREFIX + pipeId, null, listener, listener));
        }
    }

    /**
     * The config server's address: the "data_pipe_base" value of the app's settings file, else the
     * default host.
     */
    static String serverBase() {
        return GIFMakerApp.getInstance().getSharedPreferences("sp_durecorder", 0)
                .getString("data_pipe_base", "http://config-server.example/");
    }

    /**
     * The stored JSON of the pipe, or null while none is stored.
     */
    public synchronized String getPipeKey(int pipeId) {
        Context context = GIFMakerApp.getInstance();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_PREFIX + pipeId, null);
    }

    /**
     * Stores the answer of one pipe's fetch; a failed fetch only logs.
     */
    static class PipeFetchListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        final int pipeId;

        PipeFetchListener(int pipeId) {
            this.pipeId = pipeId;
        }

        @Override
        public void onResponse(JSONObject response) {
            GIFMakerApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(KEY_PREFIX + pipeId, response.toString()).apply();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.info("DataPipeManager", "pipe " + pipeId + " not fetched: " + error);
        }
    }
}
