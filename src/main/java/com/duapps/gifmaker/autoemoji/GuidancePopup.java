package com.duapps.gifmaker.autoemoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.duapps.gifmaker.util.DelayedTask;
import com.duapps.screen.recorder.ui.FloatingWindow;
import com.duapps.screen.recorder.util.SystemDialogWatcher;
import com.duappsi.gif.emoji.gifmaster.R;

/**
 * One-time hint popup shown near the chat input. It closes on a tap, when a system dialog appears,
 * or five seconds after showing.
 */
public class GuidancePopup extends FloatingWindow {
    public GuidancePopup(Context context) {
        super(context);
        View content = LayoutInflater.from(context).inflate(R.layout.layout_keyboard_popup_guidance, null);
        content.setOnClickListener(new GuidanceClickListener(this));
        setContentView(content);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Registered under the simple class name. Dismiss unregisters with the same key, so both
        // must use it.
        SystemDialogWatcher.register(context, getClass().getSimpleName(),
                new GuidanceDismissCallback(this));
    }

    public void setHintText(CharSequence text) {
        TextView textView = (TextView) getContentView().findViewById(R.id.hint);
        textView.setText(text);
    }

    @Override
    public void show() {
        super.show();
        // hide the hint automatically after five seconds
        DelayedTask.schedule(5000L, new GuidanceDismissRunnable(this));
    }

    @Override
    public void dismiss() {
        // Reached from a tap, the system dialog watcher and the five second timer, so it can run
        // more than once per popup.
        super.dismiss();
        SystemDialogWatcher.unregister(context, getClass().getSimpleName());
    }

    @Override
    protected String getName() {
        return "GIF输入弹框提示";
    }
}
