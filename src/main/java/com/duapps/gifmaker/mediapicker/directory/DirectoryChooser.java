/*
 * Builds a header view that shows the current folder name with an arrow, and opens a
 * ListPopupWindow of folders anchored to itself. setUp must run before anything else: it inflates
 * the header, creates the popup around the given DirectoryAdapter and wires the three helper
 * listeners. After that, header clicks call toggle, row clicks go to ItemClickHandler and
 * dismissals go to DismissHandler. Those helpers read the listeners set by setOnChangeListener and
 * setOnStateListener directly from this view. onTop flips which arrow means open.
 */
package com.duapps.gifmaker.mediapicker.directory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duappsi.gif.emoji.gifmaster.R;

public class DirectoryChooser extends FrameLayout {
    private TextView dirNameView;
    private ImageView indicatorView;
    private boolean onTop;
    OnDirectorySelectListener changeListener;
    OnStateChangeListener stateListener;
    ListPopupWindow popupWindow;
    private int defaultNameRes;
    private DirectoryAdapter dirAdapter;
    private Activity activity;
    /**
     * Because this field is static, every chooser shares it. It caps the number of rows the
     * dropdown height is sized for.
     */
    public static int MAX_VISIBLE_ITEMS = 5;

    public DirectoryChooser(Context context) {
        super(context);
    }

    public DirectoryChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DirectoryChooser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The context must be an Activity. It is cast here and later checked with isFinishing before
     * the popup is shown.
     */
    public void setUp(int defaultNameRes, DirectoryAdapter adapter) {
        this.activity = (Activity) getContext();
        this.dirAdapter = adapter;
        LayoutInflater.from(getContext()).inflate(R.layout.media_picker_layout_directory_chooser, this);
        dirNameView = (TextView) findViewById(R.id.file_dir);
        indicatorView = (ImageView) findViewById(R.id.file_dir_indicator);
        this.defaultNameRes = defaultNameRes;
        dirNameView.setText(defaultNameRes);
        popupWindow = new ListPopupWindow(getContext());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnchorView(this);
        popupWindow.setAdapter(adapter);
        popupWindow.setModal(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setDropDownGravity(android.view.Gravity.START);
        popupWindow.setOnItemClickListener(new ItemClickHandler(this));
        popupWindow.setOnDismissListener(new DismissHandler(this));
        setOnClickListener(new ChooserClickHandler(this, adapter));
    }

    /**
     * A click while the popup is open closes it. Opening is skipped while the activity is
     * finishing. The height is recomputed on every open, so it follows the adapter's current
     * count.
     */
    public void toggle(DirectoryAdapter adapter) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            showClosedIndicator();
        } else if (!activity.isFinishing()) {
            updateDropdownHeight(adapter);
            popupWindow.show();
            showOpenedIndicator();
            if (stateListener != null) {
                stateListener.onPopupShown();
            }
        }
    }

    /**
     * With onTop false the open state shows the down arrow, and with onTop true it shows the up
     * arrow. showClosedIndicator uses the opposite pair.
     */
    private void showOpenedIndicator() {
        indicatorView.setImageResource(onTop ? R.drawable.__picker_file_dir_indicator_up : R.drawable.__picker_file_dir_indicator_down);
    }


    public void showClosedIndicator() {
        indicatorView.setImageResource(onTop ? R.drawable.__picker_file_dir_indicator_down : R.drawable.__picker_file_dir_indicator_up);
    }

    public void setOnTop(boolean onTop) {
        this.onTop = onTop;
    }

    public void setText(String txt) {
        dirNameView.setText(txt);
    }

    public void selectDirectory(int index) {
        setText(dirAdapter.getDirectory(index).getPath());
    }

    public void resetText() {
        dirNameView.setText(defaultNameRes);
    }


    public void updateDropdownHeight(DirectoryAdapter adapter) {
        if (adapter != null) {
            // Show at most MAX_VISIBLE_ITEMS rows in the dropdown.
            int blockCount = adapter.getCount();
            // For example, 8 folders give 5 rows of item height, 3 folders give 3 rows, and an
            // empty adapter gives a height of 0.
            blockCount = blockCount < MAX_VISIBLE_ITEMS ? blockCount : MAX_VISIBLE_ITEMS;
            if (popupWindow != null)
                popupWindow.setHeight(blockCount * getResources().getDimensionPixelOffset(R.dimen.__picker_item_directory_height));
        }
    }

    public void setOnChangeListener(OnDirectorySelectListener listener) {
        changeListener = listener;
    }

    public void setOnStateListener(OnStateChangeListener listener) {
        stateListener = listener;
    }

    public interface OnDirectorySelectListener {

        void onDirectorySelected(int position);

    }

    public interface OnStateChangeListener {
        void onPopupShown();

        void onPopupDismissed();
    }
}
