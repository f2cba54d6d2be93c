/*
 * Reads the rating-guide switch from a JSON string with a boolean "enable" key. The guide stays
 * enabled when the string is null or empty, or when the JSON cannot be read.
 */
package com.duapps.screen.recorder.main.rate;

import android.text.TextUtils;

import com.briromex.base.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RateGuideData {
    /**
     * Default value that survives every failure path below.
     */
    boolean enabled = true;

    public RateGuideData(String dataPipeKey) {
        if (TextUtils.isEmpty(dataPipeKey)) {
            Logger.info("RateGuideData","没评分引导开关数据");
        }else {
            try {
                JSONObject json = new JSONObject(dataPipeKey);
                // getBoolean throws JSONException when the key is missing or is not a boolean.
                // That exception is caught below, so enabled keeps its default of true.
                enabled = json.getBoolean("enable");
            } catch (JSONException e) {
                Logger.info("RateGuideData","json 格式问题");
                Logger.logException("RateGuideData", e);
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
