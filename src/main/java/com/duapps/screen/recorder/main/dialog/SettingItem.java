/*
 * Holds one setting row's texts and its state; the static helpers test a state value.
 */
package com.duapps.screen.recorder.main.dialog;

public class SettingItem {
    public String title;
    public String subhead1;
    public String subhead2;
    public ItemState state;

    public static enum ItemState {
        STATE_SELECTED,
        STATE_UNSELECTED,
        STATE_DISABLED,
    }

    /**
     * A null state counts as neither selected nor disabled.
     */
    public static boolean isSelected(ItemState state) {
        return state == ItemState.STATE_SELECTED;
    }

    public static boolean isDisabled(ItemState state) {
        return state == ItemState.STATE_DISABLED;
    }
}
