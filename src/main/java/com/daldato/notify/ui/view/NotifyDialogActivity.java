/*
 * Shows a notification as a dialog-style activity over a transparent window: an image sized to the
 * screen, a close button and an optional action button. The notification id arrives as an intent
 * extra and is looked up in NotifyRegistry. The activity finishes at once if the id or the item is
 * missing or the image cannot be decoded. The shown and dialog-opened reports are sent from here,
 * and the action button passes the item to the handler registered for its type before closing.
 */
package com.daldato.notify.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.daldato.common.notify.NotifyRegistry;
import com.daldato.common.notify.model.NotifyItem;
import com.daldato.common.notify.report.NotifyReporter;
import com.daldato.common.notify.track.NotifyTracker;
import com.daldato.common.util.AppConfig;
import com.daldato.common.util.Logger;
import com.daldato.notify.ui.NotifyResources;
import com.daldato.notify.ui.util.BitmapUtils;

/**
 * 业务dialog 展示的activity类。在透明窗体上展示图片和按钮
 */
public class NotifyDialogActivity extends Activity implements View.OnClickListener {

    private NotifyItem notifyItem;

    private Button closeButton = null;

    private RelativeLayout pushImageLayout = null;

    private Button okButton = null;

    private ShareButtonLayout shareButtonLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView adds content, so this call
        // comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        int dialogId = NotifyResources.LayoutRes.notify_push_simple;

        setContentView(dialogId);
        // Colour 0 is fully transparent, so only the layout's own views cover what lies behind the
        // activity.
        getWindow().getDecorView().setBackgroundColor(0);

        Intent intent = getIntent();
        String notifyId = intent.getStringExtra("extra_notify_id");

        if (notifyId == null) {
            finish();
        } else {
            // Opening is recorded before the registry lookup, so it is tracked even when the item
            // turns out missing and the activity finishes.
            NotifyTracker.markOpened(notifyId);
            notifyItem = NotifyRegistry.getItem(notifyId);
            if (notifyItem == null) {
                finish();
            } else {
                // The dialog-opened report is sent only for action type notfdialog.
                if ("notfdialog".equals(notifyItem.action.type)) {
                    NotifyReporter.reportDialogOpened(notifyId);
                }
                initViews();
            }
        }
    }

    private void initViews() {

        shareButtonLayout = (ShareButtonLayout) findViewById(NotifyResources.IdRes.notify_share_btn_layout);
        // The share bar is hidden outright in this dialog; tapping the image later only hides its
        // list again.
        shareButtonLayout.setVisibility(View.GONE);

        closeButton = (Button) findViewById(NotifyResources.IdRes.btn_close);
        closeButton.setOnClickListener(this);

        pushImageLayout = (RelativeLayout) findViewById(NotifyResources.IdRes.push_image);
        pushImageLayout.setOnClickListener(this);

        okButton = (Button) findViewById(NotifyResources.IdRes.btn_ok);
        okButton.setOnClickListener(this);
        // The action button starts hidden and becomes visible only through showOkButton, which
        // also needs non-null text.
        okButton.setVisibility(View.GONE);
        if (notifyItem.payload.button != null) {
            showOkButton();
        }

        loadPushImage();
    }

    /**
     * Load image as background drawable for push image layout.
     */
    private void loadPushImage() {
        String imageUrl = notifyItem.image.getUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            String imagePath = NotifyRegistry.getImagePath(imageUrl, notifyItem.id);
            if (!TextUtils.isEmpty(imagePath)) {
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int screenWidth = wm.getDefaultDisplay().getWidth();
                // The image is decoded for 80% of the screen width, but the layout is 90% wide,
                // with its height following the decoded bitmap's aspect. On a 1080-wide screen a
                // 1080x1920 file decodes at sample size 1, so the layout becomes 972 wide and
                // 972*1920/1080 = 1728 high.
                int imageWidth = (int) (screenWidth * 0.8);
                Bitmap bm = BitmapUtils.decodeScaledBitmap(imagePath, imageWidth);
                if (bm != null) {
                    BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
                    ViewGroup.LayoutParams params = pushImageLayout.getLayoutParams();
                    params.width = (int) (screenWidth * 0.9);
                    params.height = params.width * bm.getHeight() / bm.getWidth();
                    pushImageLayout.setLayoutParams(params);
                    pushImageLayout.setBackgroundDrawable(bd);

                    // The shown report is sent only after the image is set; every path that falls
                    // through to the end finishes the activity without it.
                    NotifyReporter.reportShown(notifyItem.id, "dialog");
                    return;
                }
            }
        }

        if (AppConfig.debugLogging) {
            Logger.debug("decode drawable failure,notifyId=" + notifyItem.id);
        }

        finish();

    }

    private void showOkButton() {
        String okText = notifyItem.payload.button.text;
        int textColor = notifyItem.payload.button.textColor;

        if (AppConfig.debugLogging) {
            Logger.debug("ok button text is " + okText + ", ok text color is " + textColor);
        }

        if (okButton != null && okText != null) {
            okButton.setText(okText);
            okButton.setTextColor(textColor);
            okButton.setVisibility(View.VISIBLE);
            okButton.setSelected(true);
        }

        if (AppConfig.debugLogging) {
            Logger.debug("ok button width: " + 0 + ", ok button is null " + (okButton == null));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == NotifyResources.IdRes.btn_close) {
            finish();
        } else if (v.getId() == NotifyResources.IdRes.btn_ok) {
            NotifyRegistry.NotifyHandler handler = NotifyRegistry.getHandler(notifyItem.type);
            if (handler != null) {
                // The handler's boolean result is ignored, and the activity closes whether or not
                // a handler exists.
                handler.handleAction(notifyItem.id, null);
            }
            finish();
        } else if (v == pushImageLayout) {
            shareButtonLayout.hideShareList();
        }
    }
}
