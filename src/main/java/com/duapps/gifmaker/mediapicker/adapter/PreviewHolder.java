/*
 * Pager page object that wraps the page view, with hooks called when the page becomes current or
 * stops being current.
 */
package com.duapps.gifmaker.mediapicker.adapter;

import android.view.View;

public abstract class PreviewHolder {
    private final View view;

    public PreviewHolder(View itemView) {
        view = itemView;
    }

    View getView() {
        return view;
    }

    abstract void onSelected();

    abstract void onDeselected();
}
