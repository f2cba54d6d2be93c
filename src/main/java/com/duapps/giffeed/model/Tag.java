package com.duapps.giffeed.model;

import org.json.JSONObject;

/**
 * 标签model
 */
public class Tag {
    public int id;
    public String name;

    /**
     * Missing keys leave id at 0 and name as an empty string, because optInt and optString fall
     * back to these.
     */
    public Tag(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
    }

    /**
     * 构造Tag对象
     *
     * @param id   标签id
     * @param name 标签名字
     */
    public Tag(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * 获取id
     *
     * @return 标签id
     */
    public int getId() {
        return id;
    }

    /**
     * 获取tag名字
     *
     * @return 名字
     */
    public String getName() {
        return name;
    }
}
