/*
 * A lazily created, single, full-width hint window anchored to the bottom of the screen that asks
 * the user to grant a permission. Construction inflates the layout, schedules dismissal after 5000
 * ms and registers with SystemDialogWatcher under the class's simple name. dismiss unregisters
 * under that same key, and the close button, the delayed task and the watcher callback all route
 * to dismiss. releaseInstance clears the cached instance so the next getInstance builds a new
 * window.
 */
package com.duapps.screen.recorder.main.recorder.floating;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.duapps.gifmaker.util.DelayedTask;
import com.duapps.screen.recorder.ui.FloatingWindow;
import com.duapps.screen.recorder.util.SystemDialogWatcher;
import com.duappsi.gif.emoji.gifmaster.R;

/**
 * Permission guidance window.
 * <br>This window dismisses itself after 5s or when {@link SystemDialogWatcher} asks for it.
 */
public class PermissionGuidanceWindow extends FloatingWindow {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed window.
     */
    private static volatile PermissionGuidanceWindow instance;

    private PermissionGuidanceWindow(Context context) {
        // The window keeps the application context, while inflation and registration use the
        // context passed in.
        super(context.getApplicationContext());
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;

        setContentView(createContentView(context));
        // The 5 s timer starts at construction, not at show, so a late show leaves less visible
        // time.
        DelayedTask.schedule(5000, new DismissRunnable(this));
        SystemDialogWatcher.register(context, getClass().getSimpleName(), new DismissCallback(this));
    }

    /**
     * Checks again inside the lock so two racing callers still create only one window.
     */
    public static PermissionGuidanceWindow getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionGuidanceWindow.class) {
                if (instance == null) {
                    instance = new PermissionGuidanceWindow(context);
                }
            }
        }

        return instance;
    }

    @Override
    public void show() {
        super.show();
        // Fades in from half to full opacity on each show.
        contentView.setAlpha(0.5f);
        contentView.animate().alpha(1).start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        SystemDialogWatcher.unregister(context, getClass().getSimpleName());
    }

    /**
     * Only drops the cached reference; it neither dismisses the window nor unregisters it.
     */
    public void releaseInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    protected String getName() {
        return "权限引导申请底部弹框";
    }

    private View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.durec_permission_guidance, contentView, false);
        TextView hintText = view.findViewById(R.id.hint);
        hintText.setText(context.getString(R.string.dugif_request_accessibility_permission_hint));
        view.findViewById(R.id.close).setOnClickListener(new DismissClickListener(this));
        return view;
    }

    /**
     * NOTIFICATION shows the switch icon and hides the state text; USAGE_ACCESS does the reverse.
     * Both look up views through contentView.
     */
    public void setPromptType(GuidanceType type) {
        switch (type) {
            case NOTIFICATION:
                contentView.findViewById(R.id.icon_state_switch).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.text_state).setVisibility(View.GONE);
                break;
            case USAGE_ACCESS:
                contentView.findViewById(R.id.text_state).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.icon_state_switch).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public enum GuidanceType {
        NOTIFICATION,
        USAGE_ACCESS
    }
}
