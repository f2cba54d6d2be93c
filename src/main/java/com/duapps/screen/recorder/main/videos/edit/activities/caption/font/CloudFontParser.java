/*
 * Turns the font configuration string from DataPipeManager into a list of CloudFontInfo. The
 * string must be a JSON object whose "font" array holds items with name, url and textSize. An item
 * missing any of these is logged and skipped, and the rest are kept. An empty string gives an
 * immutable empty list. A parse error outside an item stops parsing, and the entries added so far
 * are returned. The result is never null.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption.font;

import android.content.Context;
import android.text.TextUtils;

import com.duapps.screen.recorder.main.datapipe.DataPipeManager;
import com.briromex.base.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudFontParser {
    private static final String LOG_TAG = "CloudFont";

    public static List<CloudFontInfo> loadCloudFonts(Context context) {
        List<CloudFontInfo> cloudFonts = null;
        String fontData = DataPipeManager.getInstance().getPipeKey(1);

        Logger.info(LOG_TAG, fontData);
        if (TextUtils.isEmpty(fontData)) {
            // This list is immutable, so callers must not add to it.
            cloudFonts = Collections.emptyList();
        } else {
            cloudFonts = new ArrayList<>();
            try {
                JSONObject root = new JSONObject(fontData);
                // getJSONArray throws instead of returning null, so a missing "font" key lands in
                // the outer catch with an empty list.
                JSONArray array = root.getJSONArray("font");

                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // A non-object element throws to the outer catch, which drops every later
                        // element.
                        JSONObject child = array.getJSONObject(i);
                        try {
                            String name = child.getString("name");
                            String url = child.getString("url");
                            // Narrowed from double to float.
                            float textSize = (float) child.getDouble("textSize");

                            CloudFontInfo info = new CloudFontInfo();
                            info.name = name;
                            info.url = url;
                            info.textSize = textSize;

                            cloudFonts.add(info);
                        } catch (JSONException ex) {
                            Logger.logException(LOG_TAG, ex);
                        }
                    }
                }
            } catch (JSONException ex) {
                Logger.logException(LOG_TAG, ex);
            }
        }

        return cloudFonts;
    }

    /**
     * Mutable holder that loadCloudFonts fills field by field.
     */
    public static class CloudFontInfo {
        public String name;
        public String url;
        public float textSize;

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("CloudFontInfo{ name=").append(name).append(", url=").append(url)
                    .append(", textSize=").append(textSize).append("}");
            return sb.toString();
        }
    }

}
