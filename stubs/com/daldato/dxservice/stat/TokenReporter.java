/*
 * Stand-in for the token reporter of the vendor "dxservice" stats SDK (not served anywhere). The
 * token (package and ANDROID_ID) is posted to the "token" URL of StatsConfig by ReportTokenJob,
 * unless this same token was already reported.
 */
package com.daldato.dxservice.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.daldato.dxservice.core.StatsConfig;

import org.json.JSONObject;

public class TokenReporter {
    private final SharedPreferences prefs;
    String tokenInfo;
    boolean tokenStatus;

    public TokenReporter(Context context) {
        prefs = context.getSharedPreferences("dxservice_token", Context.MODE_PRIVATE);
        try {
            tokenInfo = new JSONObject().put("pkg", context.getPackageName()).put("token",
                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).toString();
        } catch (Exception e) {
            tokenInfo = context.getPackageName();
        }
    }

    /** True when this token still has to be reported. */
    boolean checkToken(String info) {
        return !info.equals(prefs.getString("reported", null));
    }

    void reportToken() {
        if (StatsConfig.post("token", "application/json", tokenInfo)) {
            prefs.edit().putString("reported", tokenInfo).apply();
        }
    }
}
