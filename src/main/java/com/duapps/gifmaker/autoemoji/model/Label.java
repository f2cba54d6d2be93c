/*
 * A mutable holder for a single text value, null until set.
 */
package com.duapps.gifmaker.autoemoji.model;

public class Label {
    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    private String text;
}
