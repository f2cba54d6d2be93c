/*
 * A single-choice settings list built on ItemListDialog. Each row shows a title, and its state
 * marks it selected or greyed out. Clicks are deferred to ItemClickTask, which reads the
 * `attached` flag to skip dialogs that have closed.
 */
package com.duapps.screen.recorder.main.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briromex.base.log.Logger;
import com.briromex.base.concurrent.DelayedTaskHelper;
import com.duappsi.gif.emoji.gifmaster.R;

public class SettingsRadioDialog extends ItemListDialog<SettingItem> {
    /**
     * Set by the window attach and detach callbacks, and read by ItemClickTask after the delay.
     */
    boolean attached;
    static final String TAG2 = SettingsRadioDialog.class.getSimpleName();

    public SettingsRadioDialog(Context context) {
        super(context);
        attached = false;
    }

    @Override
    public void onAttachedToWindow() {
        attached = true;
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // delay the click handling so the selection state can be shown briefly
        DelayedTaskHelper.postDelayed(new ItemClickTask(this, v), 250);
    }

    @Override
    protected void bindItem(View view, SettingItem settingItem) {
        TextView title = (TextView) view.findViewById(R.id.item_name);
        title.setText(settingItem.title);
        // Non-empty subheads are not shown; they are reported through Logger.fatalIllegalArgument.
        if (!TextUtils.isEmpty(settingItem.subhead1)) {
            Logger.fatalIllegalArgument("info subhead one " + settingItem.subhead1);
        }
        if (!TextUtils.isEmpty(settingItem.subhead2)) {
            Logger.fatalIllegalArgument("info subhead two " + settingItem.subhead2);
        }
        // A disabled row has its whole view tree disabled and shows its explanation view. Any
        // other row is only marked selected or not.
        if (SettingItem.isDisabled(settingItem.state)) {

            setViewEnabled(view, false);
            View illustrate = view.findViewById(R.id.item_illustrate);
            illustrate.setVisibility(View.VISIBLE);
        } else {
            view.setSelected(SettingItem.isSelected(settingItem.state));
        }
    }

    /**
     * Recurses through child views so every nested view takes the same enabled state; a null view
     * is ignored.
     */
    private void setViewEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.setEnabled(enabled);
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewEnabled(group.getChildAt(i), enabled);
            }
        } else {
            view.setEnabled(enabled);
        }
    }
}
