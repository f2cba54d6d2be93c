/*
 * Holds one GIF feed entry parsed from JSON, with its size, paths and tags. The JSON constructor
 * fills the scalar fields first, then the tag list; the tag-name helpers read that list, and isAd
 * lets a subclass mark ad entries.
 */
package com.duapps.giffeed.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通元素model
 */
public class GifItem {
    public int id;
    public int width;
    public int height;
    public String path;
    public String stillPath;
    public List<GifTag> tags;

    public GifItem() {
        tags = new ArrayList<>();
    }

    /**
     * Missing scalar keys fall back to 0 or the empty string. A missing or malformed "tags" array
     * is caught and logged, leaving whatever tags were already added, possibly none.
     */
    public GifItem(JSONObject json) {
        tags = new ArrayList<>();
        id = json.optInt("id");
        width = json.optInt("width");
        height = json.optInt("height");
        path = json.optString("path");
        stillPath = json.optString("stillPath");
        try {
            JSONArray array = json.getJSONArray("tags");
            for (int i = 0; i < array.length(); i++) {
                GifTag tag = new GifTag(array.getJSONObject(i));
                tags.add(tag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getPath() {
        return path;
    }

    public List<GifTag> getTags() {
        return tags;
    }

    /**
     * 连接GifTag的name
     *
     * @return tag连接字符
     */
    public String joinTagNames() {
        // Joins names with underscores: tags "cat" and "funny" give "cat_funny". The trailing
        // separator is cut off, and no tags give "".
        StringBuilder builder = new StringBuilder();
        for (GifTag tag : tags) {
            builder.append(tag.name).append("_");
        }
        return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
    }

    /**
     * 得到第一个GifTag的name
     *
     * @return tag名字
     */
    public String getFirstTagName() {
        return !tags.isEmpty() ? tags.get(0).name : "";
    }

    public String getStillPath() {
        return stillPath;
    }

    public boolean isAd() {
        return false;
    }

    /**
     * Non-static inner class, so each tag is created through an enclosing GifItem, as the JSON
     * constructor does.
     */
    public class GifTag {
        public int id;
        public String name;

        public GifTag(JSONObject json) {
            id = json.optInt("id");
            name = json.optString("name");
        }
    }
}
