/*
 * Manages caption text items drawn on a DecorView, each identified by a long key, together with a
 * color and font panel for restyling them. Positions and sizes live on the wall in pixels but are
 * exchanged with VideoEditInfo.SubtitleItem as fractions of the wall size, so addCaptionFromInfo
 * and fillCaptionInfo are inverses. WallItemClickListener reacts to taps on items and stores in
 * selectedItem the item whose color handle was tapped. PanelListener then restyles that item when
 * the panel reports a color or font.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.font.FontDownloadManager;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.font.FontSelection;
import com.duapps.screen.recorder.main.videos.edit.activities.decor.DecorView;
import com.duapps.screen.recorder.main.videos.edit.activities.decor.TextDecorItem;

public class CaptionWallController {
    public interface OnCaptionTextListener {
        void onCaptionTextChanged(long key, String text);
    }
    public interface OnCaptionSelectListener {
        void onCaptionFocused(long key);
        void onCaptionClosed(long key);
    }
    private OnCaptionTextListener textListener;
    OnCaptionSelectListener selectListener;

    CaptionColorPicker panel;
    DecorView<TextDecorItem> wall;
    /**
     * Item last opened in the style panel; WallItemClickListener sets it and PanelListener reads
     * it.
     */
    TextDecorItem selectedItem;

    public CaptionWallController(Context context, OnCaptionSelectListener listener) {
        wall = createWall(context);
        panel = new CaptionColorPicker(context);
        panel.setListener(new PanelListener(this));
        this.selectListener = listener;
    }

    private DecorView<TextDecorItem> createWall(Context context) {
        DecorView<TextDecorItem> wall = new DecorView<>(context);
        wall.setListener(new WallItemClickListener(this));
        return wall;
    }

    public View getView() {
        return wall.getView();
    }

    public void attachTo(ViewGroup container) {
        panel.attachTo(container);
    }

    /**
     * With no focused item, the new caption is centered, white, and uses the default font when one
     * is available. Otherwise it copies the focused item's style through the copy constructor and
     * is forced visible. Either way it becomes the focused item, and the text listener is told
     * about it.
     */
    public void addCaption(long key, String text) {
        // find params for new item
        TextDecorItem newItem;
        TextDecorItem focused = wall.getFocusedItem();
        if (focused == null) {
            newItem = new TextDecorItem(wall.getViewWidth() / 2, wall.getViewHeight() / 2);
            newItem.setKey(key);
            newItem.setText(text);
            newItem.setTextColor(Color.WHITE);
            FontDownloadManager.FontData font = FontDownloadManager.getInstance().getDefaultFont();
            if (font != null) {
                FontSelection selection = new FontSelection();
                selection.name = font.name;
                selection.typeface = font.typeface;
                newItem.setFont(selection);
            }
        } else {
            newItem = new TextDecorItem(focused);
            newItem.setKey(key);
            newItem.setText(text);
            newItem.setVisible(true);
        }
        wall.addItem(newItem);
        wall.setFocusedItem(newItem);
        if (textListener != null) {
            textListener.onCaptionTextChanged(key, text);
        }
    }

    public void addCaptionFromInfo(long key, VideoEditInfo.SubtitleItem subItem) {
        if (subItem == null) {
            return;
        }
        // Fractions are scaled by the current view size: on a wall 800 by 450, centerX 0.25 and
        // centerY 0.5 give the point (200, 225). Text size is scaled by width only, so a textSize
        // of 0.05 gives 40 px.
        TextDecorItem newItem = new TextDecorItem((int) (subItem.centerX * wall.getViewWidth()),
                (int) (subItem.centerY * wall.getViewHeight()));
        newItem.setKey(subItem.itemId);
        newItem.setText(subItem.text);
        newItem.setTextColor(subItem.textColor);
        newItem.setFont(subItem.font);
        newItem.setTextSize(subItem.textSize * wall.getViewWidth(), false);
        newItem.setCenterX(subItem.centerX * wall.getViewWidth());
        newItem.setCenterY(subItem.centerY * wall.getViewHeight());
        newItem.setRotation(subItem.rotate);
        // Unlike addCaption, this does not notify the text listener.
        wall.addItem(newItem);
        wall.setFocusedItem(newItem);
    }

    public void updateCaptionText(long key, String text) {
        TextDecorItem item = wall.findItem(key);
        if (item != null) {
            item.setText(text);
            wall.keepInView(item);
            wall.invalidateView();
        }
    }

    public void removeCaption(long key) {
        wall.removeItemByKey(key);
    }

    public void selectCaption(long key) {
        // Makes the item visible before focusing it; deselectCaption only hides it and leaves
        // focus as it is.
        wall.setItemVisible(key, true);
        wall.focusItemByKey(key);
    }

    public void deselectCaption(long key) {
        wall.setItemVisible(key, false);
    }

    public void fillCaptionInfo(long key, VideoEditInfo.SubtitleItem subItem) {
        if (subItem == null) {
            return;
        }
        TextDecorItem item = wall.findItem(key);
        if (item != null) {
            // Reverses addCaptionFromInfo: a center at 200 px on an 800 px wide wall is stored as
            // 0.25, and text size is likewise divided by the width.
            subItem.itemId = key;
            subItem.centerX = item.getCenterX() / wall.getViewWidth();
            subItem.centerY = item.getCenterY() / wall.getViewHeight();
            subItem.rotate = item.getRotation();
            subItem.text = item.getText();
            subItem.textSize = item.getTextSize() / wall.getViewWidth();
            subItem.textColor = item.getTextColor();
            subItem.font = item.getFont();
        }
    }

    public String getCaptionText(long key) {
        TextDecorItem item = wall.findItem(key);
        return item != null ? item.getText() : null;
    }

    public void setEditable(boolean editable) {
        wall.setDecorEnabled(editable);
    }

    public void showPanel() {
        panel.show();
    }

    public void setTextListener(OnCaptionTextListener listener) {
        textListener = listener;
    }

    /**
     * Undo and redo only hide and show the whole wall view; no item is added or removed.
     */
    public void undo() {
        wall.hideView();
    }

    public void redo() {
        wall.showView();
    }
}
