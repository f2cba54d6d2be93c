/*
 * Builds a full-screen, initially hidden caption style panel from an inflated layout. It wires the
 * panel's color strip, two preview swatches, font picker and OK button to small listener classes,
 * which read this object's package-visible fields. The host calls attachTo once to add the panel
 * to a parent, then show or show(color, fontPath) to reveal it. hide runs on OK or on a tap on the
 * panel background. Color changes and font picks go to the single OnCaptionStyleListener when one
 * is set.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duapps.gifmaker.util.ViewUtils;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.font.FontSelection;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.font.FontView;
import com.duapps.screen.recorder.ui.FontTextView;
import com.duappsi.gif.emoji.gifmaster.R;

/**
 * 字幕颜色选择面板。
 */
public class CaptionColorPicker {
    private final Context context;
    private final ViewGroup container;
    /**
     * Package-visible so ColorTouchListener can find the strip's position inside the panel when
     * placing the cursor swatch.
     */
    final ColorView colorView;
    /**
     * Extra gap in pixels that ColorTouchListener adds to the cursor swatch's bottom margin.
     */
    int cursorMarginBottom;
    /**
     * Read directly by the color and font listeners. While it is null, picks only show in the
     * previews.
     */
    OnCaptionStyleListener listener;

    private FontView fontView;


    public CaptionColorPicker(Context context) {
        this.context = context;

        cursorMarginBottom = context.getResources().getDimensionPixelSize(R.dimen.color_picker_cursor_margin_bottom);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.du_caption_text_color_picker_layout, null);
        view.setVisibility(View.GONE);
        view.setOnClickListener(new HideClickListener(this));
        final ColorPreviewView cursor = (ColorPreviewView) view.findViewById(R.id.color_picker_cursor);
        cursor.setEdgeLineWidth(ViewUtils.dpToPx(1.5f));
        cursor.setEdgeLineColor(context.getResources().getColor(R.color.dugif_gray_bright_dark));
        final ColorPreviewView pickedColor = (ColorPreviewView) view.findViewById(R.id.picked_color);
        pickedColor.setEdgeLineWidth(ViewUtils.dpToPx(1.5f));
        pickedColor.setEdgeLineColor(context.getResources().getColor(R.color.dugif_gray_bright_dark));
        colorView = (ColorView) view.findViewById(R.id.color_picker);
        colorView.setShowCursor(true);
        colorView.setOnColorPickListener(new ColorPickListener(this, cursor, pickedColor));
        colorView.setOnPressDownListener(new ColorTouchListener(this, cursor, pickedColor, view));

        fontView = (FontView) view.findViewById(R.id.fontPicker);
        fontView.setOnFontPickerClickListener(new FontPickListener(this));

        final FontTextView okView = (FontTextView) view.findViewById(R.id.colorOK);
        okView.setOnClickListener(new ColorOkClickListener(this));

        // Inflating with a null parent drops the root's XML layout params, so the panel is given
        // match-parent FrameLayout params here.
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        container = view;
    }

    public void attachTo(ViewGroup viewGroup) {
        viewGroup.addView(container);
    }

    /**
     * 显示选择面板。
     */
    public void show(int color, String fontPath) {
        show();
        colorView.setColor(color);
        fontView.setSelectedTypeface(fontPath);
    }

    public void show() {
        container.setVisibility(View.VISIBLE);
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    public void setListener(OnCaptionStyleListener listener) {
        this.listener = listener;
    }

    interface OnCaptionStyleListener {
        void onColorPicked(int color);

        void onFontSelected(FontSelection selection);
    }
}
