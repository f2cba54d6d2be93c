/*
 * Describes caption text for TextDecorationTarget. When relative is set, size is a fraction of the
 * surface width; color is handed to Paint.setColor; font is optional; text is split on newlines
 * into lines.
 */
package com.duapps.screen.recorder.decoration.timeline.item.text;

import com.duapps.screen.recorder.main.videos.edit.activities.caption.font.FontSelection;

public class TextStyle {
    /**
     * 字体大小
     */
    public float size;

    /**
     * 是否使用比例
     */
    public boolean relative;

    /**
     * 字体颜色
     */
    public int color;

    public FontSelection font;

    /**
     * 文本内容
     */
    public String text;

    public TextStyle() {
    }

    @Override
    public String toString() {
        return "Text(" + text + " size:" + size + " color:" + color + " ratio:" + relative + ")";
    }
}
