/*
 * Records a GIF from the camera: a GLSurfaceView draws each preview frame on its GL thread and,
 * while capturing, reads a frame back about every 200 ms into a Bitmap handed to a dedicated
 * encode thread. A crop toggle switches between a square and a screen-shaped output and eases the
 * on-screen scissor between them. captureState moves from idle to capturing to progress; a stop
 * posts an export task behind the queued frames, and a capture cut short by leaving the screen is
 * stored in AppSettings so the next onStart can offer to save it.
 */
package com.duapps.gifmaker.ui.activity;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.gifmaker.camera.CameraController;
import com.duapps.gifmaker.encoder.FrameEncoder;
import com.duapps.gifmaker.encoder.impl.BasicEncoder;
import com.duapps.gifmaker.ui.view.CircleProgressBar;
import com.duapps.gifmaker.ui.view.GeneralPopUpHint;
import com.duapps.gifmaker.util.FileUtils;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.gifmaker.util.UserGuideHelper;
import com.duapps.gifmaker.util.ViewUtils;
import com.duapps.screen.recorder.gl.MatrixUtil;
import com.duapps.screen.recorder.media.gl.OffscreenSurface;
import com.duapps.screen.recorder.gl.TextureRenderer;
import com.duapps.screen.recorder.ui.DuDialog;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duapps.screen.recorder.util.DeviceUtils;
import com.duapps.screen.recorder.util.ImageSize;
import com.duappsi.gif.emoji.gifmaster.R;
import com.briromex.base.AppSettings;
import com.briromex.base.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CaptureActivity extends BaseActivity implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer, View.OnClickListener {

    private static final int CAPTURE_PROGRESS = 0;
    private static final int CAPTURE_CAPTURING = 1;
    private static final int CAPTURE_IDLE = 2;

    private static final int CAPTURE_STOP_USER_ACTION = 0;
    private static final int CAPTURE_STOP_TIME_LIMIT = 1;
    private static final int CAPTURE_STOP_BACK = 2;
    private static final int CAPTURE_STOP_HOME = 3;

    /**
     * Static output sizes, shared by every instance; initData overwrites portraitSize's height so
     * it matches the screen's aspect ratio.
     */
    private static ImageSize squareSize = new ImageSize(480, 480);
    private static ImageSize portraitSize = new ImageSize(480, 640);
    /**
     * Filled from SurfaceTexture.getTransformMatrix on each drawn frame.
     */
    private float[] textureMatrix = new float[16];
    int orientationValue = 0;

    CameraController recorder;
    OrientationEventListener orientationListener;
    private GLSurfaceView previewView;
    /**
     * Volatile because onDrawFrame reads it on the GL thread while the UI thread changes it.
     */
    volatile int captureState;
    private CountDownTimer captureTimer;

    private SurfaceTexture surfaceTexture;
    private boolean isLandscape;
    /**
     * Set on the UI thread by onCropToggle and read each frame on the GL thread.
     */
    private volatile boolean cropEnabled;
    private int surfaceWidth;
    private int surfaceHeight;
    private TextureRenderer glRenderer;
    /**
     * Time of the last captured frame; it is reset to 0 when capture starts, so the first frame is
     * taken on the next draw.
     */
    private long lastFrameTime;
    /**
     * False until the offscreen surface and pixel buffer for the current capture exist;
     * releaseEncoder and stopCapture clear it.
     */
    private boolean hasFrame;
    private OffscreenSurface frameEncoder;
    private ByteBuffer pixelBuffer;
    /**
     * Counts frames posted to the encode thread; startSaveProgress uses it to size the save
     * progress.
     */
    AtomicInteger savedFrameCount;
    private Handler encodeHandler;

    private View captureStateChangeBtn;
    View cropChangeBtn;
    View flashChangeBtn;
    private View cameraChangeBtn;
    View backBtn;
    CircleProgressBar captureProgressBar;
    FrameEncoder gifEncoder;
    /**
     * True while onDrawFrame is rendering into the offscreen surface, so stopCapture does not
     * clear hasFrame partway through a frame.
     */
    private AtomicBoolean isWritingFrame = new AtomicBoolean(false);

    int outputWidth;
    int outputHeight;
    Matrix transformMatrix;
    /**
     * Vertical pixel offset of the square preview area, computed once from screen and control
     * sizes in initData.
     */
    private int previewOffset;
    private float offsetRatio;
    float aspectRatio;

    private View[] cameraViews;
    private View[] captureViews;
    private View[] saveViews;

    CircleProgressBar saveProgressBar;
    View saveSuccessView;
    CountDownTimer progressTimer;

    long stopTime;
    String savedFilePath;
    private DuDialog confirmDialog;
    /**
     * Initial facing for openCamera (1 is the back camera). reportCaptureStart reports facing 0
     * as the front camera and any other as the rear.
     */
    private int savedCameraState = 1;
    GeneralPopUpHint popUpHint;
    volatile boolean guideCardShown;
    /**
     * Runs from 0 to 1 in steps of 0.2 per drawn frame, so the preview takes five frames to blend
     * between full height and the square crop.
     */
    private double cropFactor;
    /**
     * Non-null while a rotation animation runs; handleOrientationChange ignores changes while it
     * is set.
     */
    ValueAnimator rotateAnimator = null;

    @Override
    protected void initViews() {
        // On KitKat and later the window may draw under the system bars; together with the
        // fullscreen flag below, this gives the preview the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // requestWindowFeature must come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_capture);

        previewView = (GLSurfaceView) findViewById(R.id.preview_area);
        captureStateChangeBtn = findViewById(R.id.capture_state_change_btn);
        cropChangeBtn = findViewById(R.id.crop_change_btn);
        flashChangeBtn = findViewById(R.id.flash_change_btn);
        cameraChangeBtn = findViewById(R.id.camera_change_btn);
        Point point = DeviceUtils.getNavigationBarSize(this);
        // Raises the button by half the navigation bar height so it stays clear of that bar.
        ViewUtils.setBottomMargin(cameraChangeBtn, point.y / 2);
        backBtn = findViewById(R.id.back_btn);
        captureProgressBar = (CircleProgressBar) findViewById(R.id.capture_progress);
        View captureBtn = findViewById(R.id.capture_btn);
        ViewUtils.setBottomMargin(captureBtn, DeviceUtils.getNavigationBarSize(this).y / 2);

        View captureHint = findViewById(R.id.hint);
        captureHint.setVisibility(View.GONE);
        saveProgressBar = (CircleProgressBar) findViewById(R.id.save_progress);
        View saveText = findViewById(R.id.save_text);
        saveSuccessView = findViewById(R.id.save_success);
        View saveBackground = findViewById(R.id.save_background);

        // Three view groups: camera controls hidden during capture, every control hidden during
        // saving, and the save-progress views.
        cameraViews = new View[]{
                cropChangeBtn, flashChangeBtn, cameraChangeBtn
        };
        captureViews = new View[]{
                cropChangeBtn, flashChangeBtn, cameraChangeBtn, backBtn, captureStateChangeBtn, captureProgressBar
        };
        saveViews = new View[]{
                saveProgressBar, saveText, saveSuccessView, saveBackground
        };
    }

    @Override
    protected void initData() {
        isLandscape = false;
        cropEnabled = false;
        captureState = CAPTURE_IDLE;
        Point px = DeviceUtils.getRealScreenSize(this);
        int screenWidth = px.x;
        int screenHeight = px.y;
        // For example, a 1080x1920 screen gives 0.5625, so the portrait output becomes 480x853
        // (480 / 0.5625 = 853.3, truncated).
        aspectRatio = screenWidth / (float) screenHeight;
        portraitSize.setHeight((int) (480.0F / aspectRatio));
        // Height of the bottom control strip: the capture button's width, its bottom margin
        // counted twice, and half the navigation bar.
        int markHeight = 2 * getResources().getDimensionPixelOffset(R.dimen.capture_state_change_btn_margin_bottom) +
                getResources().getDimensionPixelOffset(R.dimen.capture_state_change_btn_width) +
                DeviceUtils.getNavigationBarSize(getBaseContext()).y / 2;
        int actionBarHeight = getResources().getDimensionPixelOffset(R.dimen.du_action_bar_height);
        // Centres a screen-wide square in the height left after the bottom strip, shifted by the
        // action bar height; offsetRatio stores this as a fraction of screen height so the
        // captured frame can apply the same shift.
        previewOffset = (int) ((screenHeight - markHeight + actionBarHeight - screenWidth) / 2f);
        offsetRatio = previewOffset / (float) screenHeight;
        orientationListener = new OrientationWatcher(this, this);
        // The context version must be set before setRenderer; with RENDERMODE_WHEN_DIRTY, frames
        // are drawn only when onFrameAvailable requests a render.
        previewView.setEGLContextClientVersion(2);
        previewView.setRenderer(this);
        previewView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        cropChangeBtn.setSelected(false);
        captureProgressBar.setMax(1000);
        backBtn.setOnClickListener(this);
        flashChangeBtn.setOnClickListener(this);
        cropChangeBtn.setOnClickListener(this);
        cameraChangeBtn.setOnClickListener(this);
        captureStateChangeBtn.setOnClickListener(this);
        guideCardShown = false;
        recorder = new CameraController();
        recorder.setSizeFilter(new SizeFilter(this));
        recorder.setListener(new CameraCallback(this));
        // 15700 and 25 are passed to the timer that drives the capture progress bar, whose maximum
        // is set to 1000 above.
        captureTimer = new RecordCountDownTimer(this, 15700, 25);
    }

    /**
     * Runs the rotation only while idle and not already rotating, so the output orientation stays
     * fixed for the whole capture.
     */
    final void handleOrientationChange(int oldOrientation, int newOrientation) {
        Logger.info("CaptureActivity", "newOrientation is " + newOrientation);
        if (captureState == CAPTURE_IDLE && !isRotating()) {
            startRotateAnimation(oldOrientation, newOrientation);
            setOrientation(newOrientation);
        }
    }

    private void startRotateAnimation(int oldOrientation, int newOrientation) {
        rotateAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        rotateAnimator.setDuration(300L);
        rotateAnimator.setRepeatCount(0);
        Logger.info("CaptureActivity", oldOrientation - newOrientation + " will rotate");
        rotateAnimator.addUpdateListener(new CaptureRotateAnimatorListener(this, newOrientation, oldOrientation));
        rotateAnimator.addListener(new AnimatorEndListener(this));
        rotateAnimator.start();
    }

    private void setOrientation(int orientation) {
        orientationValue = orientation;
    }

    private boolean isRotating() {
        return rotateAnimator != null;
    }

    @Override
    public String getActivityAlias2() {
        return "录制页面";
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        previewView.requestRender();
    }

    /**
     * Runs on the GL thread: the renderer's texture backs a SurfaceTexture that the camera
     * previews into, and each new camera frame triggers a render through onFrameAvailable.
     */
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        glRenderer = new TextureRenderer();
        glRenderer.init();
        surfaceTexture = new SurfaceTexture(glRenderer.getTextureId());
        surfaceTexture.setOnFrameAvailableListener(this);
        recorder.attachPreviewTexture(surfaceTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // The texture is latched even when not previewing, so pending camera frames are consumed
        // before returning.
        surfaceTexture.updateTexImage();
        if (!recorder.isPreviewing()) {
            return;
        }
        surfaceTexture.getTransformMatrix(textureMatrix);
        GLES20.glClearColor(0.14f, 0.14f, 0.14f, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        int oh = surfaceHeight;
        ImageSize previewSize = recorder.getPreviewSize();
        int switchOri = recorder.getOrientation();
        // When the camera orientation is 90 or 270 the preview's width and height are swapped, so
        // the aspect ratio is height/width; otherwise it is width/height.
        float ratio = switchOri % 180 != 0 ? previewSize.getHeight() / (float) previewSize.getWidth() :
                previewSize.getWidth() / (float) previewSize.getHeight();

        // The viewport keeps the full surface height and takes its width from the preview's aspect
        // ratio.
        GLES20.glViewport(0, 0, (int)(oh * ratio), oh);
        boolean customCrop = cropEnabled;
        if (customCrop) {
            cropFactor = Math.min(1, cropFactor + 0.2d);
        } else {
            cropFactor = Math.max(0, cropFactor - 0.2d);
        }
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        // Blends the scissor from the full surface to a surfaceWidth-tall square; on a 1080x1920
        // surface with previewOffset 300, cropFactor 1 gives offset 540 and height 1080, while 0.4
        // gives offset 216 and height 1584.
        int scOff = (int) (cropFactor * ((surfaceHeight - surfaceWidth - previewOffset)));
        int scHeight = (int) (cropFactor * surfaceWidth + (1 - cropFactor) * surfaceHeight);
        GLES20.glScissor(0, scOff, surfaceWidth, scHeight);
        float[] texMatrix = MatrixUtil.rotateTexMatrix(textureMatrix, switchOri);
        glRenderer.drawTexture(glRenderer.getTextureId(), texMatrix);

        // Frames are captured at most every 200 ms, about five per second, which matches the 200
        // ms per frame used for the save progress.
        if (captureState == CAPTURE_CAPTURING && System.currentTimeMillis() - lastFrameTime > 200) {
            lastFrameTime = System.currentTimeMillis();
            ImageSize imageSize = validateActivityAlias();

            // The first captured frame of a capture creates the offscreen surface and a direct
            // RGBA buffer of width*height*4 bytes, sized from the output size chosen at that
            // moment.
            if (!hasFrame) {
                if (frameEncoder != null) {
                    frameEncoder.release();
                }
                frameEncoder = new OffscreenSurface(imageSize.getWidth(), imageSize.getHeight(), false);
                pixelBuffer = ByteBuffer.allocateDirect(imageSize.getWidth() * imageSize.getHeight() * 4);
                hasFrame = true;
                transformMatrix = new Matrix();
                // delta is half the difference between output height and width; the 90 and -90
                // cases use it to shift the frame before rotating around the output centre.
                float delta = validateActivityAlias().getHeight() / 2f - validateActivityAlias().getWidth() / 2f;
                switch (orientationValue) {
                    case 0: {
                        transformMatrix.reset();
                        transformMatrix.postScale(1, -1);
                        break;
                    }
                    case 90: {
                        transformMatrix.setTranslate(delta, outputHeight + delta);
                        transformMatrix.preScale(1, -1);
                        transformMatrix.postRotate(90, outputWidth / 2, outputHeight / 2);
                        break;
                    }
                    case -90: {
                        transformMatrix.setTranslate(delta, outputHeight + delta);
                        transformMatrix.preScale(1, -1);
                        transformMatrix.postRotate(-90, outputWidth / 2, outputHeight / 2);
                        break;
                    }
                    case 180: {
                        transformMatrix.reset();
                        transformMatrix.postScale(-1, 1);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            isWritingFrame.set(true);
            frameEncoder.makeCurrent();
            // The frame is drawn at screen aspect ratio, as wide as the output image, then shifted
            // vertically so the wanted band lands inside the output; for a 480x853 portrait output
            // on a 0.5625 screen, bh is 853 and the offset is 0.
            int bh = (int) (imageSize.getWidth() / aspectRatio);
            int bw = (int) (bh * ratio);
            float offsetT;
            // In crop mode the square is shifted by the on-screen previewOffset; for example bh
            // 853, a 480 square and offsetRatio 0.15625 give offsetT 52.72 and offset -238.
            offsetT = customCrop ? (bh - imageSize.getHeight()) / 2 - bh * offsetRatio : 0;
            int offset = (int) (-(bh - imageSize.getHeight()) / 2 - offsetT);
            Logger.info("CaptureActivity", String.format(Locale.US, "make port %d %d %d %d ", 0, offset, bw, bh));
            GLES20.glViewport(0, offset, bw, bh);
            if (customCrop) {
                GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                GLES20.glScissor(0, 0, imageSize.getWidth(), imageSize.getHeight());
            }
            glRenderer.drawTexture(glRenderer.getTextureId(), texMatrix);
            // The buffer is rewound before reading pixels and again before copying, because both
            // calls start at the buffer's current position.
            pixelBuffer.rewind();
            GLES20.glReadPixels(0, 0, imageSize.getWidth(), imageSize.getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
            Bitmap image = Bitmap.createBitmap(imageSize.getWidth(), imageSize.getHeight(), Bitmap.Config.ARGB_8888);
            pixelBuffer.rewind();
            image.copyPixelsFromBuffer(pixelBuffer);
            // The counter is raised before the task is posted, so it never lags behind the frames
            // queued for encoding.
            savedFrameCount.incrementAndGet();
            encodeHandler.post(new FrameCaptureTask(this, image));
            frameEncoder.releaseCurrent();
            isWritingFrame.set(false);
        }

        // Once capture is no longer running, the offscreen surface is released on the GL thread
        // that owns it, and the next capture makes a fresh one.
        if (captureState != CAPTURE_CAPTURING) {
            releaseEncoder();
        }
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }

    /**
     * May be called from a non-UI thread; posting to the progress bar moves the update onto the UI
     * thread.
     */
    final void onSaveFinished() {
        saveProgressBar.post(new ProgressUpdateTask(this));
    }

    private void releaseEncoder() {
        if (frameEncoder != null) {
            frameEncoder.release();
            frameEncoder = null;
        }
        pixelBuffer = null;
        hasFrame = false;
    }

    final void stopCapture(final int reason) {
        // Only back and home stops count as interruptions; user action and time limit count as
        // user stops.
        boolean isUserStop = reason != CAPTURE_STOP_BACK && reason != CAPTURE_STOP_HOME;
        if (captureState != CAPTURE_CAPTURING) {
            Logger.fatal("should not call this in this state");
            return;
        }
        orientationListener.disable();
        captureTimer.cancel();
        captureState = CAPTURE_PROGRESS;
        // If a frame is still being written, hasFrame is left set and releaseEncoder clears it on
        // a later draw.
        if (!isWritingFrame.get()) {
            hasFrame = false;
        }
        stopTime = System.currentTimeMillis();
        // Posted to the encode thread, so the export runs after every frame task already queued
        // there.
        encodeHandler.post(new ExportGifTask(this, reason, isUserStop));
    }

    final String getStopReasonName(int stopReason) {
        String stopReasonName;
        switch (stopReason) {
            case CAPTURE_STOP_BACK: {
                stopReasonName = "InterruptedAsBack";
                break;
            }
            case CAPTURE_STOP_HOME: {
                stopReasonName = "InterruptedAsHome";
                break;
            }
            case CAPTURE_STOP_TIME_LIMIT: {
                stopReasonName = "TimeLimit";
                break;
            }
            case CAPTURE_STOP_USER_ACTION: {
                stopReasonName = "UserAction";
                break;
            }
            default: {
                Logger.fatalIllegalArgument("no such src for reason");
                stopReasonName = "unknown";
            }
        }
        return stopReasonName;
    }

    final void onSaveFailed() {
        GifReport.shootTransFail("saved_file_broken");
        ToastUtil.showToast(R.string.dugif_fail_save_gif);
        // finish() is skipped when the activity is already finishing or destroyed.
        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch anywhere on the screen dismisses the pop-up hint before the event is
        // delivered.
        dismissPopUpHint();
        return super.dispatchTouchEvent(ev);
    }

    private void dismissPopUpHint() {
        if (popUpHint != null) {
            popUpHint.hide();
            popUpHint = null;
        }
    }

    @Override
    public void onClick(View v) {
        // While the save-or-discard dialog from showSaveDialog is showing, every button only shows
        // a "saving" toast.
        if (isSaving()) {
            ToastUtil.showToast(R.string.durec_gif_saving);
            return;
        }

        switch (v.getId()) {
            case R.id.back_btn: {
                onBackButtonClick();
                break;
            }
            case R.id.capture_state_change_btn: {
                toggleCapture();
                break;
            }
            case R.id.camera_change_btn: {
                onCameraSwitch();
                break;
            }
            case R.id.crop_change_btn: {
                onCropToggle();
                break;
            }
            case R.id.flash_change_btn: {
                onFlashToggle();
                break;
            }
        }
    }

    private void hideCameraViews() {
        for (View view : cameraViews) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void showCameraViews() {
        Logger.info("CaptureActivity", "display request");
        for (View view : cameraViews) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hideCaptureViews() {
        for (View view : captureViews) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void showCaptureViews() {
        for (View view : captureViews) {
            view.setVisibility(View.VISIBLE);
        }
    }

    final void hideSaveViews() {
        for (View view : saveViews) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void showSaveViews() {
        for (View view : saveViews) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void toggleCapture() {
        if (captureState == CAPTURE_IDLE) {
            // A capture can start only while the camera is previewing; otherwise the tap does
            // nothing.
            if (recorder.isPreviewing()) {
                savedFrameCount = new AtomicInteger(0);
                captureStateChangeBtn.setSelected(true);
                captureProgressBar.setSelected(true);
                hideCameraViews();
                // Each capture gets its own encode thread, so frame and export tasks run in order
                // off the UI and GL threads.
                HandlerThread handlerThread = new HandlerThread("encode_thread");
                handlerThread.start();
                encodeHandler = new Handler(handlerThread.getLooper());
                gifEncoder = new BasicEncoder(6, 7, 6);
                ImageSize target = validateActivityAlias();
                outputWidth = target.getWidth();
                outputHeight = target.getHeight();
                // For 90 or -90 orientation the encoder gets swapped output dimensions, so a
                // 480x853 portrait frame is encoded as 853x480.
                if (orientationValue % 180 != 0) {
                    int tmp = outputWidth;
                    outputWidth = outputHeight;
                    outputHeight = tmp;
                }
                String format = "yyyyMMdd_HHmmss";
                // The file name is the local time as year, month, day, underscore, hour, minute,
                // second, followed by .gif.
                String outputFileName = new SimpleDateFormat(format, Locale.US).format(new Date()) + ".gif";
                savedFilePath = new File(FileUtils.getCapturedDir(), outputFileName).getAbsolutePath();
                try {
                    gifEncoder.open(outputWidth, outputHeight, savedFilePath);
                    gifEncoder.prepare();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    handlerThread.quit();
                    captureStateChangeBtn.setSelected(false);
                    captureProgressBar.setSelected(false);
                    showCameraViews();
                    ToastUtil.showToast(R.string.dugif_fail_save_gif);
                    return;
                }
                // The state changes only after the encoder is ready, so onDrawFrame never captures
                // without an encoder.
                captureTimer.start();
                captureState = CAPTURE_CAPTURING;
                lastFrameTime = 0;
                reportCaptureStart();
            }
        } else if (captureState == CAPTURE_CAPTURING) {
            GifReport.shootStop(getCaptureSource());
            startSaveProgress();
            stopCapture(CAPTURE_STOP_USER_ACTION);
        } else {
            Logger.fatal("cant be in this state");
        }
    }

    private void reportGuideDismiss() {
        if (guideCardShown) {
            GifReport.guideCameraClose(getCaptureSource());
        }
    }

    /**
     * Gives "guidecard" or "directcamera" depending on the user-guide code set, but only when the
     * guide card was shown; otherwise "normal".
     */
    private String getCaptureSource() {
        return guideCardShown ?
                UserGuideHelper.isInCodeSet(1) ? "guidecard"
                        : UserGuideHelper.isInCodeSet(2) ? "directcamera" : "normal"
                : "normal";
    }

    private void reportCaptureStart() {
        String oriValue = orientationValue % 180 == 0 ? GifReport.verticalValue : GifReport.horizontalValue;
        String sizeValue = cropEnabled ? GifReport.oneValue : GifReport.fullValue;
        String flashValue = flashChangeBtn.isSelected() ? GifReport.openValue : GifReport.closeValue;
        String camValue = recorder.getFacing() == 0 ? GifReport.frontCamValue : GifReport.rearCamValue;
        String posValue = getCaptureSource();
        GifReport.shootStart(flashValue, sizeValue, oriValue, camValue, posValue);
    }

    /**
     * With 40 frames the progress runs 8000 ms (200 ms per frame) toward a maximum of 4000; with
     * no frames the save views stay hidden.
     */
    final void startSaveProgress() {
        captureStateChangeBtn.setSelected(false);
        captureProgressBar.setSelected(false);
        hideCaptureViews();
        int frameCount = savedFrameCount.get();
        if (frameCount != 0) {
            showSaveViews();
            saveSuccessView.setVisibility(View.INVISIBLE);
            int dur = frameCount * 200;
            progressTimer = new ProgressCountDownTimer(this, dur, 25, dur);
            saveProgressBar.setProgress(0);
            saveProgressBar.setMax(frameCount * 100);
            progressTimer.start();
        }
    }

    @Override
    public void onBackPressed() {
        if (isSaving()) {
            ToastUtil.showToast(R.string.durec_gif_saving);
        } else {
            // In the progress state, back does nothing, so an export in progress cannot be left
            // this way.
            switch (captureState) {
                case CAPTURE_CAPTURING: {
                    stopCapture(CAPTURE_STOP_BACK);
                    showExitDialog();
                    break;
                }
                case CAPTURE_IDLE: {
                    reportGuideDismiss();
                    super.onBackPressed();
                    break;
                }
            }
        }
    }

    private void onBackButtonClick() {
        switch (captureState) {
            case CAPTURE_CAPTURING: {
                stopCapture(CAPTURE_STOP_BACK);
                showExitDialog();
                break;
            }
            case CAPTURE_IDLE: {
                reportGuideDismiss();
                finish();
                break;
            }
        }
    }

    private void showExitDialog() {
        // This dialog is not stored in confirmDialog, so isSaving stays false while it is showing.
        DuDialog dialog = createConfirmDialog();
        dialog.setPositiveButton(R.string.dugif_save, new SaveDialogClickListener(this));
        dialog.setNegativeButton(R.string.dugif_no_thanks, new DiscardDialogClickListener(this));
        dialog.setOnCancelListener(new DiscardDialogCancelListener(this));
        dialog.show();
    }

    private void showSaveDialog(final String fileName) {
        // Stored in confirmDialog so isSaving can block buttons and back while the user decides
        // about the interrupted file.
        confirmDialog = createConfirmDialog();
        confirmDialog.setPositiveButton(R.string.dugif_save, new HomeSaveDialogClickListener(this, fileName));
        confirmDialog.setNegativeButton(R.string.dugif_no_thanks, new HomeDiscardDialogClickListener(this, fileName));
        confirmDialog.setOnCancelListener(new HomeDiscardDialogCancelListener(this, fileName));
        confirmDialog.show();
    }

    private DuDialog createConfirmDialog() {
        DuDialog dialog = new DuDialog(this);
        dialog.setTitleVisible(false);
        dialog.setCloseButtonVisible(false);
        View customView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.durec_emoji_dialog_layout, null);
        ((ImageView) customView.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.durec_emoji_smile);
        customView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) customView.findViewById(R.id.emoji_message)).setText(R.string.dugif_save_gif_confirm);
        dialog.setCustomView(customView);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Returns one of the shared static sizes, square when crop is on and portrait otherwise;
     * callers must not change it.
     */
    public ImageSize validateActivityAlias() {
        return cropEnabled ? squareSize : portraitSize;
    }

    private boolean isSaving() {
        return confirmDialog != null && confirmDialog.isShowing();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info("CaptureActivity", "call on start");
        // The pending path is cleared before the dialog is shown, so it is offered only once, and
        // only if it was interrupted less than 12 hours (43,200,000 ms) ago.
        String pendingFile = AppSettings.getSavedCapturedFilePath();
        if (pendingFile != null) {
            AppSettings.setSavedCapturedFilePath(null);
            long beginMillis = AppSettings.getCaptureInterruptedTimeMillis();
            if (System.currentTimeMillis() - beginMillis < 12 * 3600 * 1000) {
                showSaveDialog(pendingFile);
            }
        }
        // Reopens the camera with the facing saved in onStop, or facing 1 on the first start.
        recorder.openCamera(savedCameraState);
        if (captureState == CAPTURE_IDLE) {
            showCaptureViews();
            hideSaveViews();
            captureProgressBar.setProgress(0);
            captureStateChangeBtn.setSelected(false);
            captureProgressBar.setSelected(false);
        } else if (captureState == CAPTURE_PROGRESS) {
            Logger.info("CaptureActivity", "should only progress");
        } else {
            Logger.fatal("can't in capturing state!");
        }
        // Orientation tracking resumes after a 1000 ms delay, once the camera and views have
        // settled.
        previewView.postDelayed(new EnableOrientationTask(this), 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info("CaptureActivity", "call on stop");
        // This must run before the camera is closed, so an active capture is stopped and its file
        // path stored for the next onStart.
        handleStateOnStop(captureState);

        if (captureState == CAPTURE_IDLE) {
            showCaptureViews();
            showCameraViews();
        }
        // The facing is read before closeCamera so the same camera reopens in onStart.
        savedCameraState = recorder.getFacing();
        recorder.closeCamera();
        orientationListener.disable();
    }

    private void handleStateOnStop(int captureState) {
        switch (captureState) {
            case CAPTURE_CAPTURING: {
                stopCapture(CAPTURE_STOP_HOME);
                // The path and interruption time let onStart offer to save this partial GIF later.
                AppSettings.setSavedCapturedFilePath(savedFilePath);
                AppSettings.setCaptureInterruptedTimeMillis(System.currentTimeMillis());
                break;
            }
            case CAPTURE_PROGRESS: {
                break;
            }
            case CAPTURE_IDLE: {
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onCameraSwitch() {
        GifReport.cameraClick();
        recorder.switchCamera();
    }

    private void onCropToggle() {
        GifReport.screenRatioClick();
        // Only the flag and button state change here; the GL thread picks up the new value and
        // eases the preview crop over the next frames.
        if (cropEnabled) {
            cropChangeBtn.setSelected(false);
            cropEnabled = false;
        } else {
            cropChangeBtn.setSelected(true);
            cropEnabled = true;
        }
    }

    private void onFlashToggle() {
        GifReport.flashlightClick();
        recorder.toggleFlash();
    }

    /**
     * Reports the failure, closes the camera, shows a toast and ends the screen, since nothing
     * here works without a camera.
     */
    final void onCameraOpenFailed() {
        GifReport.shootFail("cant_open_camera");
        recorder.closeCamera();
        ToastUtil.showToast(this, R.string.open_camera_failed);
        finish();
    }
}
