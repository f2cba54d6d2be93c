package com.duapps.gifmaker.autoemoji.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One picture of an emoji, read from the server's JSON or from the saved usage JSON, which share
 * the keys "id", "width", "height" and "path". The path is the picture's address and serves as
 * its download URL and cache key.
 */
public class EmojiImage {
    private final int id;
    private final int width;
    private final int height;
    private final String path;

    public EmojiImage(JSONObject json) throws JSONException {
        id = json.getInt("id");
        width = json.getInt("width");
        height = json.getInt("height");
        path = json.getString("path");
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

    public String getUrl() {
        return path;
    }
}
