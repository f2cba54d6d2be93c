/*
 * Makes one pager page for a path; the GIF and video creators treat firstLoad as autoplay.
 */
package com.duapps.gifmaker.mediapicker.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface PreviewCreator {
    PreviewHolder createHolder(ViewGroup parent, String path, View.OnClickListener listener, boolean firstLoad);
}
