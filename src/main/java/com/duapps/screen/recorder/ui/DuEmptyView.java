/*
 * Empty-state view that inflates a layout holding an icon and a message into itself and exposes
 * setters for both.
 */
package com.duapps.screen.recorder.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duappsi.gif.emoji.gifmaster.R;

public class DuEmptyView extends FrameLayout {
    private Context context;
    private ImageView iconView;
    private TextView messageView;

    public DuEmptyView(Context context) {
        this(context, null);
    }

    public DuEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DuEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context is kept so that setMessage(int) can resolve string resources.
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this view as parent attaches the layout's views as children, so the
        // lookups below can find them.
        inflate(context, R.layout.durec_empty_view, this);
        iconView = (ImageView) findViewById(R.id.durec_empty_icon);
        messageView = (TextView) findViewById(R.id.durec_empty_message);
    }

    public void setIcon(int res) {
        iconView.setImageResource(res);
    }

    public void setIcon(Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
    }

    public void setMessage(int res) {
        setMessage(context.getString(res));
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }
}
