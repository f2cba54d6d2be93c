/*
 * Runs the floating GIF recorder: start and stop turn the feature on and off, while
 * showFloatWindow and hideFloatWindow manage one draggable float view. The float, the close window
 * (recorder) and the GifRecorder (encoder) are static fields shared with the listener classes in
 * this package, so each of them reads the same recording state. A tap on the float posts a
 * screen-capture permission request, and its callback calls startGifRecording. That method
 * prepares the encoder and attaches a RecordStateListener, which switches the float between its
 * start button, half view and recording icon and shows top progress bars while recording and
 * saving.
 */
package com.duapps.screen.recorder.main.gif;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.NotificationService;
import com.duapps.gifmaker.util.FileUtils;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.gifmaker.util.RunningAppUtils;
import com.duapps.gifmaker.util.UsageAccessUtils;
import com.duapps.screen.recorder.main.recorder.floating.DraggableFloatingWindow;
import com.duapps.screen.recorder.main.recorder.floating.WindowUtils;
import com.duapps.screen.recorder.main.recorder.closefloat.FloatCloseWindow;
import com.duapps.screen.recorder.main.recorder.permission.PermissionManager;
import com.duapps.screen.recorder.main.recorder.shake.ShakeSensor;
import com.duapps.screen.recorder.ui.FloatingWindow;
import com.duapps.screen.recorder.ui.ProgressAnimator;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duapps.screen.recorder.util.DeviceUtils;
import com.duapps.screen.recorder.util.ImageSize;
import com.duapps.screen.recorder.util.SizeLimitUtil;
import com.briromex.base.AppSettings;
import com.briromex.base.concurrent.DelayedTaskHelper;
import com.briromex.base.log.Logger;
import com.duappsi.gif.emoji.gifmaster.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GifFloatManager {

    /**
     * Close window shared with the drag listeners; it is set on every enabled showFloatWindow and
     * kept after hideFloatWindow.
     */
    static FloatCloseWindow recorder;
    /**
     * The one float view; it is null after hideFloatWindow, so the next show builds a new one.
     */
    static GifFloatView floatWindow;
    private static boolean started = false;
    private static BroadcastReceiver gifReceiver;
    /**
     * Created on the first startGifRecording and reused afterwards; the drag and shake listeners
     * test isWriting on it to tell recording from idle.
     */
    static GifRecorder encoder;

    public static void start(Context context) {
        // When needsOverlayPermission reports true, only the permission activity is launched. The
        // settings flag, float, notification and control receiver are started only on the other
        // branch.
        if (FloatingWindow.needsOverlayPermission(context)) {
            RequestDrawOverlayPermissionActivity.start(context);
        } else {
            GifSettings.setEnabled(true);
            showFloatWindow(context);
            NotificationService.start(context);
            registerControlReceiver(context);
        }
    }

    /**
     * Disables the setting first, then dismisses and drops the float, stops the notification and
     * unregisters the control receiver; hiding and unregistering do nothing when no float or
     * receiver exists.
     */
    public static void stop(Context context) {
        GifSettings.setEnabled(false);
        hideFloatWindow(context);
        NotificationService.stop(context);
        unregisterControlReceiver(context);
    }

    public static boolean isEnabled() {
        return GifSettings.isEnabled();
    }

    /**
     * Does nothing unless the setting is enabled. It reuses an existing float view, counts a show
     * only when the float was not already on screen, and refreshes the close window's default
     * params and gif tag on each call.
     */
    public static void showFloatWindow(Context context) {
        if (isEnabled()) {
            Context appCon = context.getApplicationContext();
            recorder = FloatCloseWindow.getInstance(appCon);
            recorder.createDefaultParams();
            recorder.addTag("gif");
            if (floatWindow == null) {
                floatWindow = new GifFloatView(appCon);
            }
            if (!floatWindow.isShowing()) {
                GifReport.recordShow();
            }
            floatWindow.show();
            started = true;
        }
    }

    public static void hideFloatWindow(Context context) {
        if (floatWindow != null) {
            floatWindow.dismiss();
            floatWindow = null;
            started = false;
        }
    }

    /**
     * False when no float exists; otherwise it returns the float's recording flag, which
     * RecordStateListener sets on start and clears on stop.
     */
    public static boolean isGifRecording() {
        return (floatWindow != null && floatWindow.isRecording());
    }

    /**
     * One receiver instance is kept for the start and stop actions sent from the notification;
     * unregisterControlReceiver drops it.
     */
    private static void registerControlReceiver(Context context) {
        if (gifReceiver == null) {
            gifReceiver = new NotificationActionReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("record_start_click");
        filter.addAction("record_stop_click");
        context.registerReceiver(gifReceiver, filter);
    }

    public static void unregisterControlReceiver(Context context) {
        if (gifReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that exception is swallowed so stop can run more than once.
                context.unregisterReceiver(gifReceiver);
            } catch (Exception e) {
            }
            gifReceiver = null;
        }
    }

    /**
     * Builds a stamp in yyyyMMdd_HHmmss form from the current time and default locale for the GIF
     * file name; two recordings started in the same second get the same name.
     */
    private static String createTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return sdf.format(Calendar.getInstance().getTime());
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        if (floatWindow != null) {
            floatWindow.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Returns app identifiers, not files. With usage-stats permission, it returns the packages
     * (pkg true) or class names used in the last durationMills. Without that permission, it
     * returns a list holding only the foreground package, or an empty list if that is null.
     */
    static List<String> getGifPaths(int durationMills, boolean pkg) {
        GIFMakerApp context = GIFMakerApp.getInstance();
        List<String> result;
        if (UsageAccessUtils.hasUsageStatsPermission(context)) {
            if (pkg) {
                result = UsageAccessUtils
                        .getPackagesUsedWithin(context, durationMills);
            } else {
                result = UsageAccessUtils
                        .getClassNamesUsedWithin(context, durationMills);
            }
        } else {
            String top = RunningAppUtils.getForegroundPackage(GIFMakerApp
                    .getInstance());
            result = new ArrayList<String>(1);
            if (top != null) {
                result.add(top);
            }
        }
        return result;
    }

    /**
     * Full-width bar at the top of the screen, shown while the encoder writes the GIF. A new one
     * is made for each recording, so progressShown starts false each time and isSavingGif turns
     * true at the first progress update.
     */
    static class GifSavedProgressWindow extends FloatingWindow {
        boolean progressShown = false;
        private ProgressAnimator progressController;
        private Bitmap thumbnail;
        String gifPath;

        public GifSavedProgressWindow(Context context) {
            super(context);

            View rootView = LayoutInflater.from(context).inflate(R.layout.durec_gif_saved_pb, contentView, false);
            ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.durec_gif_pb);
            progressController = new ProgressAnimator(pb);
            // Registers the callback for target 100, the value onComplete animates to.
            progressController.setTarget(100, new GifPermissionCallback(this, context));

            setContentView(rootView);
        }

        @Override
        protected String getName() {
            return "GifSavedProgress";
        }

        @Override
        protected LayoutParams createLayoutParams() {
            LayoutParams p = new LayoutParams(getWindowType(context));
            p.format = PixelFormat.RGBA_8888;
            // Not touchable and not focusable, so touches and keys pass to the app underneath the
            // bar.
            p.flags = LayoutParams.FLAG_NOT_FOCUSABLE |
                    LayoutParams.FLAG_NOT_TOUCHABLE |
                    LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            p.gravity = Gravity.LEFT | Gravity.TOP;
            p.width = LayoutParams.MATCH_PARENT;
            p.height = context.getResources().getDimensionPixelOffset(R.dimen.durec_gif_saved_pb_height);
            p.x = 0;
            p.y = 0;
            return p;
        }

        /**
         * Animates to progress over durationMills and marks the save as under way for isSavingGif.
         */
        public void updateProgress(int progress, long durationMills) {
            progressController.animateTo(progress, durationMills);
            progressShown = true;
        }

        public void setGifPath(String path) {
            this.gifPath = path;
        }

        public void setThumbnail(Bitmap bitmap) {
            this.thumbnail = bitmap;
        }
    }

    /**
     * Top bar shown during recording, made of two bars filled from the same value in opposite
     * directions.
     */
    static class GifRecordingProgressWindow extends FloatingWindow {
        private ProgressBar leftBar;
        private ProgressBar rightBar;

        public GifRecordingProgressWindow(Context context) {
            super(context);
            View rootView = LayoutInflater.from(context).inflate(R.layout.durec_gif_recording_pb, contentView, false);
            leftBar =
                    (ProgressBar) rootView.findViewById(R.id.durec_gif_left_pb);
            rightBar = (ProgressBar) rootView
                    .findViewById(R.id.durec_gif_right_pb);
            setContentView(rootView);
        }

        @Override
        protected String getName() {
            return "GifRecordingProgress";
        }

        @Override
        protected LayoutParams createLayoutParams() {
            LayoutParams p = new LayoutParams(getWindowType(context));
            p.format = PixelFormat.RGBA_8888;
            p.flags = LayoutParams.FLAG_NOT_FOCUSABLE |
                    LayoutParams.FLAG_NOT_TOUCHABLE |
                    LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            p.gravity = Gravity.LEFT | Gravity.TOP;
            p.width = LayoutParams.MATCH_PARENT;
            p.height = context.getResources().getDimensionPixelOffset(R.dimen.durec_gif_recording_pb_height);
            p.x = 0;
            p.y = 0;
            return p;
        }

        /**
         * The right bar gets the complement: setProgress(30) sets left to 30 and right to 70, and
         * values are not clamped here.
         */
        public void setProgress(int progress) {
            leftBar.setProgress(progress);
            rightBar.setProgress(100 - progress);
        }
    }

    /**
     * The draggable float has three stacked children, switched so at most one shows: the start
     * button, the half view shown shrunken for edges other than 0 and 3, and the recording icon
     * for edges 0 and 3.
     */
    static class GifFloatView extends DraggableFloatingWindow {
        private FrameLayout floatButton;
        private FrameLayout halfView;
        private View halfText;
        private ImageView recordingIcon;

        GifSavedProgressWindow savedWindow;
        private DragListener callback = new FloatWindowCallback(this);

        private OnClickListener startClickListener = new StartClickListener(this);
        private OnClickListener stopClickListener = new StopClickListener(
                this);

        private DragCallback windowListener = new FloatWindowListener(this);

        private long startTime;
        /**
         * A single instance, so onStartClick can remove a still-pending request before posting it
         * again.
         */
        private PermissionRequestTask permissionTask = new PermissionRequestTask();
        /**
         * Holds the latest scheduled reposition; it is cancelled before a new one is posted, so
         * only the last configuration change moves the float.
         */
        private DelayedProgressTask pendingProgressTask;

        /**
         * Written by RecordStateListener; read by show(), isRecording and the shake listener.
         */
        boolean recording = false;
        private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver();

        public GifFloatView(Context context) {
            super(context);

            GifFloatContainer container = new GifFloatContainer(this.context);

            floatButton = new FrameLayout(this.context);
            floatButton.setOnClickListener(startClickListener);
            floatButton.setBackgroundResource(
                    R.drawable.durec_gif_icon_normal);
            floatButton.addView(
                    new FrameLayout(this.context),
                    new FrameLayout.LayoutParams(
                            this.context.getResources().getDimensionPixelSize(
                                    R.dimen.durec_brush_size),
                            this.context.getResources().getDimensionPixelSize(
                                    R.dimen.durec_brush_size)));
            container.addView(floatButton);

            halfView = (FrameLayout) LayoutInflater.from(this.context).inflate(
                    R.layout.durec_gif_float_half, null);
            halfView.setOnClickListener(stopClickListener);
            halfText = halfView.findViewById(R.id.gif_float_half_text);
            halfView.setVisibility(View.INVISIBLE);
            container.addView(halfView);

            recordingIcon = new ImageView(this.context);
            recordingIcon
                    .setImageResource(R.drawable.durec_gif_float_record_on);
            recordingIcon.setVisibility(View.INVISIBLE);
            recordingIcon.setOnClickListener(stopClickListener);
            container.addView(recordingIcon);

            setContentView(container);
            setDragCallback(windowListener);
            setDragListener(callback);
        }

        @Override
        public void show() {
            // While recording, the float stays off screen if the app setting hides floating
            // windows during screen recording.
            if (recording && AppSettings.isHideFloatingWindowWhenScreenRec()) {
                dismiss();
            } else {
                super.show();
            }
        }

        @Override
        public void dismiss() {
            super.dismiss();
            // Also drops the screen-off receiver, whose unregister ignores the case where it was
            // never registered.
            unregisterScreenOffReceiver();
        }

        public void onConfigurationChanged(Configuration newConfig) {
            updateWindowPosition();
        }

        /**
         * Moves the float 500 ms after a configuration change to x 0 and half the screen height,
         * then snaps it to an edge; a 1920 px tall screen gives y 960. The height is read now, not
         * when the task runs, and nothing is scheduled while the float is hidden.
         */
        private void updateWindowPosition() {
            int navigationBarHeight = 1 * WindowUtils.getScreenHeight(context) / 2;
            if (isShowing()) {
                if (pendingProgressTask != null) {
                    pendingProgressTask.cancel();
                }
                pendingProgressTask = new DelayedProgressTask(0, navigationBarHeight);
                DelayedTaskHelper.postDelayed(pendingProgressTask, 500);
            }
        }

        void onStartClick(View v) {
            // Removing first means that repeated taps before the looper runs the task still
            // request permission once.
            v.removeCallbacks(permissionTask);
            v.post(permissionTask);
            // Also announces the start click to in-process receivers through
            // LocalBroadcastManager.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("start_click"));
        }

        class PermissionRequestTask implements Runnable {

            @Override
            public void run() {
                PermissionManager.requestPermission(GIFMakerApp.getInstance(), new PermissionResultCallback(GifFloatView.this));
            }
        }

        /**
         * Shared by the tap, notification, shake and screen-off stop paths: it restores the start
         * button, reports which path stopped, and stops the encoder with 0 only if it is writing.
         */
        void onStopRequest(String action) {
            showFloatButton();
            GifReport.recordStop(action);
            cancelEncoding();
        }


        /**
         * Acts only while the encoder writes. Edges 1 and 2 pin x to the margin or to getMaxX() -
         * getWidth() and show the shrunken half view. Edges 0 and 3 pin y to the inset or to
         * getMaxY() - getHeight() and show the full-size recording icon. Any other edge value also
         * takes the half-view branch.
         */
        final void updateDisplayState() {
            if (encoder == null || !encoder.isWriting()) {
                return;
            }
            int nearestEdge = getNearestEdge();
            if (nearestEdge != 0 && nearestEdge != 3) {
                params.x = nearestEdge == 1 ? getMargin() : getMaxX()
                        - getWidth();
                show();
                showHalfView();
            } else {
                params.y = nearestEdge == 0 ? getInset() : getMaxY()
                        - getHeight();
                show();
                showRecordingIcon();
            }
        }

        /**
         * Removes the gif tag and dismisses the close window before the float. With stopService
         * true it also disables the feature, which dismisses the float again and clears
         * floatWindow.
         */
        public void finishRecording(boolean stopService) {
            GifFloatManager.recorder.removeTag("gif");
            GifFloatManager.recorder.dismiss();
            dismiss();
            if (stopService) {
                GifFloatManager.stop(context);
            }
        }

        /**
         * Shows the window and resets the 0.8 scale that showHalfView applies; the views are
         * swapped only if the button is hidden.
         */
        final void showFloatButton() {
            show();
            getContentView().setScaleX(1);
            getContentView().setScaleY(1);
            if (floatButton.getVisibility() == View.INVISIBLE) {
                floatButton.setVisibility(View.VISIBLE);
                halfView.setVisibility(View.INVISIBLE);
                recordingIcon.setVisibility(View.INVISIBLE);
            }
        }

        private void showHalfView() {
            if (halfView.getVisibility() == View.INVISIBLE) {
                halfView.setVisibility(View.VISIBLE);
                floatButton.setVisibility(View.INVISIBLE);
                recordingIcon.setVisibility(View.INVISIBLE);
            }
            // The text is rotated by 360 minus the half view's angle, so the two rotations sum to
            // 360 and the text ends up unrotated.
            halfView.setRotation(getRotationAngle());
            halfText.setRotation(360 - getRotationAngle());
            // Pivoting on the edge's midpoint makes the 200 ms shrink to 0.8 pull toward that
            // edge; edge 1 on a 100x100 view gives pivot (0, 50).
            Point point = getSnapPoint();
            getContentView().setPivotX(point.x);
            getContentView().setPivotY(point.y);
            getContentView().animate().scaleX(0.8f).scaleY(0.8f)
                    .setDuration(200).start();
        }

        /**
         * Returns the midpoint of the side facing the nearest edge: 0 top-middle, 1 left-middle, 2
         * right-middle, 3 bottom-middle; any other value leaves (0, 0).
         */
        private Point getSnapPoint() {
            Point point = new Point();
            switch (getNearestEdge()) {
                case 0:
                    point.x = getWidth() / 2;
                    point.y = 0;
                    break;

                case 1:
                    point.x = 0;
                    point.y = getHeight() / 2;
                    break;
                case 2:
                    point.x = getWidth();
                    point.y = getHeight() / 2;
                    break;
                case 3:
                    point.x = getWidth() / 2;
                    point.y = getHeight();
                    break;
                default:
                    break;
            }
            return point;
        }

        /**
         * Resets the scale, since the half view may have left it at 0.8, then swaps the views only
         * if the icon is hidden.
         */
        final void showRecordingIcon() {
            getContentView().setScaleX(1);
            getContentView().setScaleY(1);
            if (recordingIcon.getVisibility() == View.INVISIBLE) {
                halfView.setVisibility(View.INVISIBLE);
                floatButton.setVisibility(View.INVISIBLE);
                recordingIcon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Used while the GIF saves, leaving the window up with nothing visible.
         */
        final void hideAllViews() {
            floatButton.setVisibility(View.INVISIBLE);
            halfView.setVisibility(View.INVISIBLE);
            recordingIcon.setVisibility(View.INVISIBLE);
        }

        final boolean isSavingGif() {
            return savedWindow != null && savedWindow.progressShown;
        }

        final boolean isRecording() {
            return recording;
        }

        /**
         * Needs a new or finished encoder; a running one makes this log and return. A prepare
         * failure shows a toast and returns before the listener is set, and a failed
         * startRecording only shows a toast.
         */
        final void startGifRecording() {
            if (encoder == null) {
                encoder = new GifRecorder(GIFMakerApp.getInstance());
            } else {
                if (!encoder.isFinished()) {
                    Logger.info("GifFloatWindowManager",
                            "There is another task to be tackle.");
                    return;
                }
            }
            // Reports the last used app through DelayedTaskHelper, apart from the recording setup
            // below.
            DelayedTaskHelper.execute(new LoadLastGifTask(this));

            String path = FileUtils.getRecordedDir() + File.separator + createTimestamp() + ".gif";

            // Both bars are created here; RecordStateListener shows the recording bar on start and
            // the save bar on stop.
            GifRecordingProgressWindow recordingWindow = new GifRecordingProgressWindow(GIFMakerApp.getInstance());
            savedWindow = new GifSavedProgressWindow(GIFMakerApp.getInstance());

            Point point = DeviceUtils.getRealScreenSize(GIFMakerApp.getInstance());
            int screenHeight = point.y;
            int screenWidth = point.x;

            // Frames are sized by fitting the real screen size to the resolution setting.
            ImageSize imageSize = SizeLimitUtil.fitSize(new ImageSize(screenWidth, screenHeight),
                    AppSettings.getScreenRecResolution());
            // Scales the top crop from screen pixels to frame pixels: a 1920 px screen fitted to
            // 960 px gives 2.0, so a 60 px clip dimension crops 30 rows.
            float realNewHeightScale = (float) screenHeight / imageSize.getHeight();

            int cropTop = context.getResources().getDimensionPixelSize(R.dimen.durec_gif_float_clip_top);

            encoder.setCropHeight((int) (cropTop / realNewHeightScale));

            try {
                encoder.prepare(path, imageSize.getWidth(), imageSize.getHeight());
            } catch (Exception e) {
                GifReport.transFail(e.getMessage());
                ToastUtil.showLongToast(GIFMakerApp.getInstance(), R.string.dugif_fail_save_gif);
                return;
            }
            // The time limit setting is cast to int before it reaches the encoder.
            encoder.setMaxDuration((int) AppSettings.getScreenRecTimeLimit());
            encoder.setListener(new RecordStateListener(this, recordingWindow));

            startTime = System.currentTimeMillis();

            try {
                encoder.startRecording();
            } catch (IllegalStateException e) {
                ToastUtil.showLongToast(GIFMakerApp.getInstance(), R.string.dugif_fail_save_gif);
            }
        }

        final void removeShakeListener() {
            ShakeSensor.unregister("SENSOR_KEY_RECORDING");
        }

        /**
         * Registers only when the shake setting is on; removeShakeListener unregisters by the same
         * key the listener returns.
         */
        final void addShakeListener() {
            if (AppSettings.isOpenShakeFunction()) {
                ShakeSensor.register(new RecordingShakeListener(this));
            }
        }

        private void cancelEncoding() {
            if (encoder != null && encoder.isWriting()) {
                encoder.stop(0);
            }
        }

        @Override
        protected String getName() {
            return "gif-encoder";
        }

        @Override
        public LayoutParams createLayoutParams() {
            LayoutParams p = new LayoutParams(getWindowType(context));
            p.format = PixelFormat.RGBA_8888;
            // Focus stays with the app underneath, but unlike the progress bars the float takes
            // touches, so it can be tapped and dragged.
            p.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL;
            p.gravity = Gravity.TOP | Gravity.LEFT;
            // A square of the brush-size dimension, starting at the left edge 50 px below
            // mid-screen.
            p.width = p.height = context.getResources().getDimensionPixelSize(R.dimen.durec_brush_size);
            p.x = 0;
            p.y = WindowUtils.getScreenHeight(context) / 2 + 50;
            return p;
        }

        /**
         * Registered in onStart and unregistered in onStopped and dismiss; a screen-off in between
         * stops recording, reported as screen.
         */
        final void registerScreenOffReceiver() {
            IntentFilter in = new IntentFilter();
            in.addAction(Intent.ACTION_SCREEN_OFF);
            in.setPriority(1000);
            context.registerReceiver(screenOffReceiver, in);
        }

        public void unregisterScreenOffReceiver() {
            try {
                context.unregisterReceiver(screenOffReceiver);
            } catch (Exception e) {
            }
        }

        private class ScreenOffReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    onStopRequest("screen");
                }
            }

        }

        /**
         * A deferred reposition. run does nothing once cancelled or while the float is hidden;
         * otherwise it moves to the start point and snaps, refreshing the recording look when the
         * snap finishes.
         */
        class DelayedProgressTask implements Runnable {
            boolean cancelled = false;
            private final int startX;
            private final int startY;

            public DelayedProgressTask(int x, int y) {
                startX = x;
                startY = y;
            }

            @Override
            public void run() {
                if (!cancelled && isShowing()) {
                    moveTo(startX, startY);
                    snapToEdgeWithCallback(new FloatUpdateCallback(
                            GifFloatView.this));
                }
            }

            public void cancel() {
                cancelled = true;
            }
        }

        class GifFloatContainer extends DragLayout {
            public GifFloatContainer(Context context) {
                super(context);
            }
        }

    }


}
