/*
 * Horizontally scrolling three-row grid of sample text cells, one per loaded font, from which the
 * user picks a typeface. The constructor sizes the cells from screen width and dimension
 * resources, builds the table and starts a font preload. It shows fonts only if
 * FontDownloadManager already has a published list; otherwise the view is GONE, and this class
 * reads the list nowhere else. Font i goes to row i % 3. selectedView holds the highlighted cell,
 * which starts as the first font; clicks recolor cells and report a FontSelection to the listener.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.duapps.gifmaker.util.ViewUtils;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.font.FontDownloadManager.FontData;
import com.duapps.screen.recorder.util.DeviceUtils;
import com.briromex.base.log.Logger;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.List;

public class FontView extends HorizontalScrollView implements View.OnClickListener {

    private Context context;
    private TableLayout tableLayout;
    private TableRow firstRow;
    private TableRow secondRow;
    private TableRow thirdRow;
    private final FontDownloadManager fontLoader;

    private OnFontPickListener pickerListener;
    private TextView selectedView;

    private int selectedColor;
    private int normalColor;
    private int screenWidth;
    private int fontViewHeight;
    private int imageTopMargin;
    private int imageLeftMargin;

    private int fontViewTopPadding;
    private int fontViewLeftPadding;
    private int fontItemWidth;
    private int fontItemHeight;
    private List<FontData> fontDataList;

    public FontView(Context context) {
        this(context, null);
    }

    public FontView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        screenWidth = DeviceUtils.getScreenWidth(context);

        fontViewHeight = getResources().getDimensionPixelOffset(
                R.dimen.durec_caption_scroll_view_height);
        imageTopMargin = getResources().getDimensionPixelOffset(
                R.dimen.durec_caption_typeface_margin_top);
        imageLeftMargin = getResources().getDimensionPixelOffset(
                R.dimen.durec_caption_typeface_margin_left);
        fontViewTopPadding = getResources().getDimensionPixelOffset(
                R.dimen.durec_caption_fontview_padding_top);
        fontViewLeftPadding = getResources().getDimensionPixelOffset(
                R.dimen.durec_caption_fontview_padding_left);

        // Three cells fill the screen width less both side paddings and a left and right margin on
        // each cell: width 1080, padding 24 and margin 8 give (1080 - 48 - 48) / 3 = 328.
        fontItemWidth = (screenWidth - fontViewLeftPadding * 2 - imageLeftMargin * 3 * 2) / 3;
        // The same split for three rows inside fontViewHeight.
        fontItemHeight = (fontViewHeight - fontViewTopPadding * 2 - imageTopMargin * 3 * 2) / 3;

        Logger.info(LOG_TAG, "mScreenWidth=" + screenWidth + "mFontViewHeight=" + fontViewHeight);
        Logger.info(LOG_TAG, "mImageTopMargin=" + imageTopMargin + "mImageLeftMargin="
                + imageLeftMargin);
        Logger.info(LOG_TAG, "mFontViewTopPadding=" + fontViewTopPadding
                + "mFontViewLeftPadding=" + fontViewLeftPadding);
        Logger.info(LOG_TAG, "mFontItemWidth=" + fontItemWidth + "mFontItemHeight="
                + fontItemHeight);

        this.context = context;

        // Must run before populateRows, so the rows exist.
        rebuildLayout();

        selectedColor = getResources().getColor(R.color.dugif_colorPrimary_normal);

        normalColor = getResources().getColor(R.color.durec_caption_typeface_normal_color);

        fontLoader = FontDownloadManager.getInstance();

        // The preload runs asynchronously, so the list read next comes from an earlier finished
        // preload, or is null.
        FontDownloadManager.getInstance().preload();
        fontDataList = FontDownloadManager.getInstance().getFontList();

        if (fontDataList == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            populateRows(fontDataList);
        }
    }

    public void setSelectedTypeface(String name) {
        TextView selected = findSelectedView(name);
        updateSelection(selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Clears old cells, so repeated calls do not duplicate fonts.
     */
    private synchronized void populateRows(List<FontData> fontDataList) {
        firstRow.removeAllViews();
        secondRow.removeAllViews();
        thirdRow.removeAllViews();

        if (fontDataList != null) {
            for (int i = 0; i < fontDataList.size(); i++) {
                addFontView(i, fontDataList.get(i));
            }
        }
    }

    private synchronized void addFontView(int index, FontData data) {
        String name = data.name;
        float textSize = data.fontSize;

        try {
            // Searches the fontDataList field, not the argument; the constructor sets both to the
            // same list.
            Typeface typeface = findTypeface(name);

            Logger.info(LOG_TAG, "name= " + name + " textSize=" + textSize);

            AutoFitTextView textView = new AutoFitTextView(context);
            TableRow.LayoutParams lp =
                    new TableRow.LayoutParams(fontItemWidth, fontItemHeight);
            lp.setMargins(imageLeftMargin, imageTopMargin, imageLeftMargin, imageTopMargin);
            textView.setLayoutParams(lp);
            // Each setter below refits, but measured width is still 0 here, so the real fit
            // happens in onSizeChanged.
            textView.setSingleLine();
            textView.setIncludeFontPadding(false);
            textView.setText(getResources().getString(R.string.durec_caption_typeface_prompt));
            textView.setTypeface(typeface);
            // The override treats this value as the pixel upper limit for fitting.
            textView.setTextSize(ViewUtils.toPixelSize(textSize));
            textView.setGravity(Gravity.CENTER);
            // The font name as tag links the cell back to its FontData in onClick and
            // findViewInRow.
            textView.setTag(name);
            textView.setOnClickListener(this);

            // The first font starts out selected.
            if (index == 0) {
                selectedView = textView;
                textView.setTextColor(selectedColor);
            } else {
                textView.setTextColor(normalColor);
            }

            // Column-major fill: indices 0, 1 and 2 form the first column, and 3, 4 and 5 the
            // second.
            switch (index % 3) {
                case 0:
                    firstRow.addView(textView);
                    break;
                case 1:
                    secondRow.addView(textView);
                    break;
                case 2:
                    thirdRow.addView(textView);
                    break;
            }
        } catch (Exception e) {
            Logger.logException(LOG_TAG, e);
        }
    }

    /**
     * Replaces any existing child with a fresh table of empty rows; cells must be added again
     * afterwards.
     */
    public void rebuildLayout() {
        tableLayout = new TableLayout(context);
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        tableLayout.setLayoutParams(tableLayoutParams);

        firstRow = new TableRow(context);
        secondRow = new TableRow(context);
        thirdRow = new TableRow(context);
        tableLayout.addView(firstRow);
        tableLayout.addView(secondRow);
        tableLayout.addView(thirdRow);

        // HorizontalScrollView takes only one direct child, so the old table must be removed
        // first.
        if (getChildCount() > 0) {
            removeAllViews();
        }

        addView(tableLayout);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click neither moves the highlight nor reports.
        if (pickerListener != null) {
            updateSelection(v);
            String tag = (String) v.getTag();
            FontSelection selection = new FontSelection();
            // Null when no loaded font carries this name.
            selection.typeface = findTypeface(tag);
            selection.name = tag;
            Logger.info(LOG_TAG, "typeface= " + selection.typeface + "name= " + tag);
            notifySelectionChanged();
            pickerListener.onFontSelected(selection);
        }
    }

    private Typeface findTypeface(String name) {
        if (fontDataList != null) {
            for (FontData fontData : fontDataList) {
                if (fontData.name.equals(name)) {
                    return fontData.typeface;
                }
            }
        }

        return null;
    }

    private TextView findSelectedView(String name) {
        TextView selected;
        // An empty name, or one that no cell carries, keeps the current selection.
        if (TextUtils.isEmpty(name)) {
            selected = selectedView;
        } else {
            selected = findViewInRow(firstRow, name);

            if (selected == null) {
                selected = findViewInRow(secondRow, name);

                if (selected == null) {
                    selected = findViewInRow(thirdRow, name);

                    if (selected == null) {
                        selected = selectedView;
                    }
                }
            }
        }
        return selected;
    }

    private TextView findViewInRow(TableRow row, String name) {
        if (row != null) {
            for (int i = 0; i < row.getChildCount(); i++) {
                TextView textView = (TextView) row.getChildAt(i);
                // name is non-null here, because findSelectedView filters out empty names.
                if (name.equals(textView.getTag())) {
                    return textView;
                }
            }
        }

        return null;
    }

    private void updateSelection(View v) {
        // Does nothing when no cell is selected yet or the same cell is clicked again; v must be a
        // TextView.
        if (selectedView != null && selectedView != v) {
            selectedView.setTextColor(normalColor);
            TextView textView = (TextView) v;
            textView.setTextColor(selectedColor);
            selectedView = textView;
        }
    }

    private void notifySelectionChanged() {

    }

    public void setOnFontPickerClickListener(OnFontPickListener listener) {
        this.pickerListener = listener;
    }

    /**
     * Receives a new FontSelection for each click.
     */
    public interface OnFontPickListener {
        void onFontSelected(FontSelection typeface);
    }

    private static final String LOG_TAG = "fontview";
}
