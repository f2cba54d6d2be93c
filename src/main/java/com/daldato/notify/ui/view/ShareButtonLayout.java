/*
 * Holds the share controls for a notification and shows or hides its share list according to the
 * item's share channels. The list view is looked up once inflation finishes, so bindNotifyItem and
 * hideShareList work only after that.
 */
package com.daldato.notify.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.daldato.common.notify.model.NotifyItem;
import com.daldato.notify.ui.NotifyResources;

import java.util.List;

/**
 * 分享按钮layout
 */
public class ShareButtonLayout extends LinearLayout implements View.OnClickListener {

    private NotifyItem notifyItem;

    private View shareListView;

    @SuppressLint("NewApi")
    public ShareButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShareButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareButtonLayout(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        shareListView = findViewById(NotifyResources.IdRes.share_list);
    }

    public void bindNotifyItem(NotifyItem item) {
        this.notifyItem = item;
        // The item's payload and its share object are dereferenced directly, so the caller must
        // pass an item with both present.
        List<String> list = this.notifyItem.payload.share.channels;
        // The list is hidden when there are no channels and shown otherwise, so a rebound
        // layout follows the new item.
        if (list == null || list.isEmpty()) {
            shareListView.setVisibility(View.GONE);
        } else {
            shareListView.setVisibility(View.VISIBLE);
        }
    }

    void hideShareList() {
        // Hides only the list; the visibility of the layout itself is left to its owner.
        shareListView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
    }

}
