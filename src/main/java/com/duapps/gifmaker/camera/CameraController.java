/*
 * Wraps android.hardware.Camera. Open, switch and close requests become messages 0, 1 and 2 on a
 * Handler bound to a dedicated HandlerThread. CameraMessageCallback runs them, calls back into
 * setupCamera or closeCameraNow, and reports through CameraListener. setupCamera opens the first
 * camera whose facing matches and picks the largest-area preview size left after an optional
 * PreviewSizeFilter. It also turns on continuous-picture focus when available and records
 * orientation and size. Preview and flash calls run on the caller's thread, and the preview
 * methods are synchronized. Facing values 0 and 1 used here are the reverse of the
 * Camera.CameraInfo facing constants.
 */
package com.duapps.gifmaker.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.duapps.screen.recorder.util.ImageSize;
import com.briromex.base.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraController {
    private static final String TAG = "BaseCamera";

    /**
     * Null while closed; the message callback reads it to reject a second open.
     */
    Camera camera;  //camera1
    /**
     * Index of the opened camera; closeCameraNow resets it to -1.
     */
    private int cameraId;

    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();  //用来获取摄像头信息

    /**
     * Uses this class's convention (0 maps to CameraInfo facing 1, and 1 to 0). It is set only by
     * setupCamera, and switchCamera reads it.
     */
    int facingMode;  //摄像头在前面还是后面
    /**
     * volatile because isPreviewing reads it without the lock. It means "preview requested", since
     * startPreview sets it even when no camera or texture is present yet.
     */
    private volatile boolean previewing;

    private int orientation;
    private ImageSize previewSize; //当前摄像头所选用的预览尺寸

    /**
     * Starts as a no-op listener, so callbacks can fire before setListener is called.
     */
    CameraListener listener = new NoopCameraListener(this);

    private final HandlerThread cameraThread = new HandlerThread("camera_thread");
    /**
     * Bound to cameraThread's looper, so open, switch and close run one at a time on that thread.
     */
    private final Handler handler;

    private PreviewSizeFilter sizeFilter;

    public void setSizeFilter(PreviewSizeFilter vfilter) {
        sizeFilter = vfilter;
    }

    public interface PreviewSizeFilter {
        /**
         * 给自己的上层提供一个预览尺寸选择的渠道
         *
         * @param sizeList 当前拿到的所有的预览尺寸
         * @return 能选用的预览尺寸
         */
        List<ImageSize> filterSizes(List<ImageSize> sizeList);
    }

    /**
     * Used after a failed setup. It swallows release errors and, unlike closeCameraNow, touches
     * neither flash, preview nor cameraId.
     */
    final void releaseCamera() {
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
            camera = null;
        }
    }

    public interface CameraListener {
        void onOpened(boolean success);
        void onFlashSet(boolean isOn, boolean success);
        void onSwitched(int from, int to, boolean success);
        void onClosed();
    }

    public void setListener(CameraListener vlistener) {
        listener = vlistener;
    }

    /**
     * The facing is carried in arg1. Pending opens and switches are dropped first, but a queued
     * close stays queued.
     */
    public void openCamera(int facing) {
        cancelPendingMessages();
        handler.sendMessage(handler.obtainMessage(0, facing, 0));
    }

    public void closeCamera() {
        cancelPendingMessages();
        handler.sendMessage(handler.obtainMessage(2));
    }

    /**
     * Removes only what 0 and 1, so a requested close is never cancelled by a later open or
     * switch.
     */
    private void cancelPendingMessages() {
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    /**
     * Turns the flash off first, which reports onFlashSet to the listener, then stops the preview
     * and releases the camera.
     */
    final void closeCameraNow() {
        if (camera != null) {
            setFlash(false);
            stopPreviewInternal();
            camera.release();
            camera = null;
            cameraId = -1;
        }
    }

    /**
     * Runs on the caller's thread. Any mode other than "torch", including null, turns the torch
     * on.
     */
    public void toggleFlash() {
        if (!isFlashSupported()) {
            listener.onFlashSet(false, false);
        } else {
            final android.hardware.Camera.Parameters parameters = camera.getParameters();
            final String flashMode = parameters.getFlashMode();
            if (!TextUtils.equals(flashMode, "torch")) {
                this.setFlash(true);
            } else {
                this.setFlash(false);
            }
        }

    }


    /**
     * True only when a camera is open and its supported flash modes include "torch"; a failure
     * reading parameters gives false.
     */
    private boolean isFlashSupported() {
        if (camera != null) {
            try {
                final android.hardware.Camera.Parameters param = camera.getParameters();
                final List<String> flashModes = param.getSupportedFlashModes();
                if (flashModes != null && flashModes.contains("torch")) {
                    return true;
                }
            } catch (Exception e) {
                Logger.info(TAG, "get param failed");
                return false;
            }
        }

        return false;
    }

    //开关闪光灯
    private void setFlash(boolean isOn) {
        // Turning on needs torch support; turning off skips that check.
        if (isOn && !this.isFlashSupported()) {
            this.listener.onFlashSet(false, false);
        } else {
            final String mode = isOn ? "torch" : "off";

            try {
                applyFlashMode(mode);
            } catch (Exception e) {
                Logger.fatalWithException("set flash state failed", e);
                listener.onFlashSet(false, false);
                return;
            }

            // The mode is read back to confirm the change. "off" also counts as applied when the
            // driver reports null, and any other mismatch is reported as a failure.
            final Camera.Parameters parameters = camera.getParameters();
            final String currentMode = parameters.getFlashMode();
            if (mode.equals(currentMode) || mode == "off" && currentMode == null) {
                listener.onFlashSet(isOn, true);
                return;
            }

            listener.onFlashSet(isOn, false);
        }

    }

    /**
     * Does nothing when no camera is open or the mode is unsupported; setFlash detects that
     * through its read-back.
     */
    private void applyFlashMode(String mode) {
        if (camera != null) {
            final Camera.Parameters param = camera.getParameters();
            final List<String> flashModes = param.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(mode)) {
                param.setFlashMode(mode);
                camera.setParameters(param);
            }

        }
    }

    public void switchCamera() {
        if (facingMode == 0) {
            this.switchFacing(1);
        } else {
            this.switchFacing(0);
        }

    }

    /**
     * No message is sent when already on the requested facing. facingMode only changes after setup
     * on the camera thread, so two quick calls both compare against the old value.
     */
    private void switchFacing(int newFacing) {
        if (facingMode != newFacing) {
            cancelPendingMessages();
            handler.sendMessage(handler.obtainMessage(1, newFacing, 0));
        }

    }

    /**
     * The thread must be started first; getLooper on a HandlerThread that is not running returns
     * null.
     */
    public CameraController() {
        cameraThread.start();
        this.handler = new Handler(cameraThread.getLooper(), new CameraMessageCallback(this));
    }

    /**
     * If no camera matches, camera stays null and getParameters throws, which the message callback
     * treats as failure. A missing preview size throws after the camera is already open, and the
     * callback then releases it.
     */
    void setupCamera(int facing) {
        final int cameraCount = Camera.getNumberOfCameras();
        final Camera.CameraInfo info = new Camera.CameraInfo();

        int index;
        for (index = 0; index < cameraCount; ++index) {
            Camera.getCameraInfo(index, info);
            if (info.facing == this.facingToCameraId(facing)) {
                camera = Camera.open(index);
                this.cameraId = index;
                break;
            }
        }

        final Camera.Parameters param = camera.getParameters();
        final Camera.Size prefSize = chooseBestPreviewSize(param.getSupportedPreviewSizes());
        if (prefSize == null) {
            throw new RuntimeException("camera have no prefer preview size for this screen");
        } else {
            param.setPreviewSize(prefSize.width, prefSize.height);

            final List<String> focusModes = param.getSupportedFocusModes();
            //有连续的照片拍摄方式的情况，采用这个方式
            if (focusModes != null && focusModes.contains("continuous-picture")) {
                param.setFocusMode("continuous-picture");
            }
            camera.setParameters(param);

            // Display rotation is always 0; consumers apply the value from getOrientation
            // themselves.
            camera.setDisplayOrientation(0);

            Camera.getCameraInfo(this.cameraId, cameraInfo);
            this.facingMode = this.cameraIdToFacing(cameraInfo.facing);
            Logger.info(TAG, cameraInfo.orientation + " to orientation");
            // Front cameras get 180 added without wrapping, so a reported 270 becomes 450.
            orientation = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ?
                    cameraInfo.orientation + 180 :
                    cameraInfo.orientation;

            previewSize = new ImageSize(prefSize.width, prefSize.height);
        }
    }

    private SurfaceTexture surfaceTexture;

    // 同步替换预览纹理，正在预览时用新纹理重新开始预览
    public synchronized void attachPreviewTexture(SurfaceTexture var) {
        // The preview is stopped before the swap, so the camera never changes texture while
        // preview output is running.
        if (previewing) {
            stopPreviewInternal();
            surfaceTexture = var;
            startPreview();
        } else {
            surfaceTexture = var;
        }
    }

    public synchronized void startPreview() {
        try {
            // Set before the checks, so a later attachPreviewTexture restarts the preview. An
            // IOException is logged and leaves the flag true.
            previewing = true;

            if (camera != null && surfaceTexture != null) {
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
            }
        } catch (IOException ex) {
            Logger.fatal("cant start preview");
        }
    }

    //停止camera输出到SurfaceTexture的预览
    private synchronized void stopPreviewInternal() {
        if (camera != null) {
            camera.stopPreview();
        }
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /**
     * Derived from cameraInfo, which only setupCamera fills.
     */
    public int getFacing() {
        return cameraIdToFacing(cameraInfo.facing);
    }

    public int getOrientation() {
        return orientation;
    }

    public ImageSize getPreviewSize() {
        return previewSize;
    }

    private Camera.Size chooseBestPreviewSize(List<Camera.Size> preferencesList) {
        if (preferencesList == null || preferencesList.size() == 0) {
            return null;
        }

        final List<ImageSize> vlist = wrapSizes(preferencesList);
        // If the filter returns an empty list, Collections.max in selectLargest throws, and
        // opening fails.
        final List<ImageSize> filterList = sizeFilter != null ? sizeFilter.filterSizes(vlist) : vlist;

        return selectLargest(filterList); //直接选择最大的尺寸
    }

    private List<ImageSize> wrapSizes(List<Camera.Size> sizeList) {
        final List<ImageSize> vlist = new ArrayList<ImageSize>(sizeList.size());
        for (Camera.Size s : sizeList) {
            vlist.add(new ImageSize(s.width, s.height));
        }
        return vlist;
    }

    /**
     * Largest by area: 1920x1080 (2073600) beats 1280x960 (1228800). Building a Camera.Size needs
     * an open camera.
     */
    private Camera.Size selectLargest(List<ImageSize> previewSizes) {
        final ImageSize maxSize = Collections.max(previewSizes, new PreviewSizeComparator(this));
        return camera.new Size(maxSize.getWidth(), maxSize.getHeight());
    }

    /**
     * 0 maps to 1 and 1 maps to 0; any other value is logged and maps to 0.
     */
    private int facingToCameraId(int facing) {
        switch (facing) {
            case 0:
                return 1;
            case 1:
                return 0;
            default:
                Logger.fatalIllegalArgument("facing cant be" + facing);
        }
        return 0;
    }

    /**
     * The inverse mapping; any other value is logged and maps to 1.
     */
    private int cameraIdToFacing(int cameraId) {
        switch (cameraId) {
            case 0:
                return 1;
            case 1:
                return 0;
            default:
                Logger.fatalIllegalArgument("facing cant be" + cameraId);
        }
        return 1;
    }
}
