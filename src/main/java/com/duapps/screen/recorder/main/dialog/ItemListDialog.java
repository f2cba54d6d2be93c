/*
 * Builds a dialog with a vertically scrolling list. `addItems` inflates one row per element and
 * sets each row's id to that element's index. The subclass fills each row in `bindItem`. A click
 * looks the element up again by that id and passes the row, the index and the element to the
 * listener.
 */
package com.duapps.screen.recorder.main.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.duapps.screen.recorder.ui.DuDialog;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.List;

/**
 * Rows go into a LinearLayout inside a ScrollView, so long lists scroll up to the dialog's maximum
 * height.
 */
public abstract class ItemListDialog<T> extends DuDialog implements View.OnClickListener {
    private final ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    private final ScrollView scrollView;
    protected List<T> items;
    private LinearLayout container2;
    protected OnItemClickListener listener;

    public ItemListDialog(Context context) {
        super(context);
        scrollView = new ScrollView(context);
        container2 = new LinearLayout(context);
        container2.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(container2);
        setMaxContentHeight(context.getResources().getDimensionPixelSize(R.dimen.dugif_dialog_max_height));
        setCustomView(scrollView);
        setCloseButtonVisible(true);
        setCanceledOnTouchOutside(true);
    }

    public void addItems(int layoutId, List<T> items) {
        // A null list adds nothing and leaves the previous list in place.
        if (items != null) {
            this.items = items;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < items.size(); i++) {
                View view = inflater.inflate(layoutId, null);
                // The index is stored as the view id, so `onClick` can find the element without a
                // separate map.
                view.setId(i);
                view.setOnClickListener(this);
                container2.addView(view, itemLayoutParams);
                // Binding happens after the row is added to the container.
                bindItem(view, items.get(i));
            }
        }
    }

    /**
     * 绑定item
     */
    protected abstract void bindItem(View view, T t);

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The lookup uses the current `items` list, indexed by the row's id.
            listener.onItemClick(v, v.getId(), items.get(v.getId()));
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int index, T t);
    }
}
