/*
 * Parses a tag group: its id and name come from the nested "tag" object, and its items come from
 * the "pics" array inside "picAds", each built as a GifItem.
 */
package com.duapps.giffeed.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签组model
 */
public class TagGroup {
    public int id;
    public String name;
    public List<GifItem> pics;

    public TagGroup(JSONObject json) {
        pics = new ArrayList<>();
        // Both "tag" and "picAds" are required; if either is missing, the JSONException is logged
        // and parsing stops, so a missing "tag" leaves id 0, name null and pics empty. A missing
        // "pics" array just yields an empty list.
        try {
            //标签
            JSONObject jsonTag = json.getJSONObject("tag");
            id = jsonTag.optInt("id");
            name = jsonTag.optString("name");
            //元素列表
            JSONObject jsonPicAds = json.getJSONObject("picAds");
            JSONArray jsonArray = jsonPicAds.optJSONArray("pics");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    GifItem item = new GifItem(jsonArray.getJSONObject(i));
                    pics.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取标签ID
     *
     * @return id 标签ID
     */
    public int getId() {
        return id;
    }

    /**
     * 获取标签name
     *
     * @return name 标签name
     */
    public String getName() {
        return name;
    }

    /**
     * 获取标签组内元素列表
     *
     * @return pics 列表
     */
    public List<GifItem> getPics() {
        return pics;
    }
}
