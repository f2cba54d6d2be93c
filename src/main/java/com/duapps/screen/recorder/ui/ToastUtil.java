/*
 * Shows short or long toasts with a custom layout. Every overload resolves its text and ends in
 * showToastWithDuration, and the overloads without a Context use the GIFMakerApp instance.
 */
package com.duapps.screen.recorder.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.duapps.gifmaker.GIFMakerApp;
import com.duappsi.gif.emoji.gifmaster.R;

public class ToastUtil {

    /**
     * The resource id is resolved with getString, so an unknown id throws
     * Resources.NotFoundException before any toast is built.
     */
    public static void showToast(int resId) {
        Context context = GIFMakerApp.getInstance();
        showToast(context, context.getString(resId));
    }

    public static void showToast(String msg) {
        showToastWithDuration(GIFMakerApp.getInstance(), msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String msg) {
        showToastWithDuration(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, int resId) {
        showLongToast(context, context.getString(resId));
    }

    public static void showLongToast(Context context, String msg) {
        showToastWithDuration(context, msg, Toast.LENGTH_LONG);
    }

    public static void showToastWithDuration(Context context, String msg, int duration) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent because the Toast takes the view; it must
        // contain a FontTextView with id durec_toast_msg for the cast and setText to work.
        View layout = inflater.inflate(R.layout.durec_toast_layout, null);
        FontTextView tv = (FontTextView) layout.findViewById(R.id.durec_toast_msg);
        tv.setText(msg);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(duration);
        toast.show();
    }
}
