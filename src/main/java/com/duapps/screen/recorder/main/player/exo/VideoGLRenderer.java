/*
 * Draws decoded video from a SurfaceTexture onto a GLSurfaceView, with optional rotation and
 * cropping. onSurfaceCreated makes the texture and its SurfaceTexture and hands a Surface for it
 * to the listener. Each available frame is reported through onNewFrame, and onDrawFrame latches
 * the frame and draws it. updateTransform turns the view size, video size, rotation and crop
 * rectangle into a viewport and an optional scissor rectangle. It reruns whenever any of these
 * change.
 */
package com.duapps.screen.recorder.main.player.exo;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.gl.TextureRenderer;
import com.duapps.screen.recorder.codec2.ScaleTypeUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer for the video on a GLSurfaceView
 */
class VideoGLRenderer implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
    public interface RendererListener {
        void onSurfaceReady(Surface dest);

        void onNewFrame();
    }

    private TextureRenderer glRenderer;
    private RendererListener listener;
    private SurfaceTexture surfaceTexture;
    /**
     * Sizes stay at -1 until set, and updateTransform does nothing until all four are positive.
     */
    private int viewWidth = -1, viewHeight = -1;
    private int videoWidth = -1, videoHeight = -1;
    private Rect viewportRect = new Rect();
    private int rotation = 0;
    private ScaleTypeUtil.ScaleType scaleType = ScaleTypeUtil.ScaleType.FIT_XY;
    private RectF sourceRect;
    /**
     * View-space area the crop is shown in, measured from the top left; null when no crop is set.
     */
    private Rect cropRect;// 当前游览到的区域

    VideoGLRenderer(RendererListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
            // Rects use a top-left origin but GL uses bottom-left, so y is flipped: with
            // viewHeight 1000, top 100 and height 300, y becomes 600.
            GLES20.glViewport(viewportRect.left,
                    viewHeight - viewportRect.top - viewportRect.height(),
                    viewportRect.width(), viewportRect.height());
            if (cropRect != null) {
                GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                // Only pixels inside the crop area are written, even though the viewport covers
                // the whole scaled video.
                GLES20.glScissor(cropRect.left,
                        viewHeight - cropRect.top - cropRect.height(),
                        cropRect.width(), cropRect.height());
            }
            try {
                glRenderer.drawTexture(surfaceTexture);
            } catch (Exception e) {
                Logger.info("GLVideoRender", "drawTexture failed: " + e);
            }
            // Restores a full-view, unclipped state for the next frame.
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Logger.info("GLVideoRender", "onSurfaceChanged " + width + " " + height);
        this.viewWidth = width;
        this.viewHeight = height;
        updateTransform();
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Logger.info("GLVideoRender", "onSurfaceCreated");
        glRenderer = new TextureRenderer();
        glRenderer.init();
        // create input SurfaceTexture
        surfaceTexture = new SurfaceTexture(glRenderer.getTextureId());
        surfaceTexture.setOnFrameAvailableListener(this);

        // notify holder
        if (this.listener != null) {
            listener.onSurfaceReady(new Surface(surfaceTexture));
        }
    }

    /**
     * Also called directly by setRotation and setCropRect, so the listener is asked for a new
     * frame after a transform change.
     */
    @Override
    synchronized public void onFrameAvailable(SurfaceTexture st) {
        if (this.listener != null) {
            listener.onNewFrame();
        }
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        updateTransform();
    }

    /**
     * Without a crop, the whole video is fitted into the view with the scale type. With a crop,
     * the crop's size is fitted to get cropRect, and the whole video is then scaled by the same
     * factors and shifted so the crop lands on cropRect.
     */
    private void updateTransform() {
        if (videoWidth <= 0 || videoHeight <= 0
                || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int originWidth = videoWidth, originHeight = videoHeight;
        // swap width height if needed
        int rotations = rotation / 90;
        // At 90 or 270 degrees the displayed frame is taller than wide, so width and height trade
        // places.
        if (rotations % 2 != 0) {
            originWidth = videoHeight;
            originHeight = videoWidth;
        }

        // sourceRect is set
        if (sourceRect != null && sourceRect.width() > 0 && sourceRect.height() > 0) {
            cropRect = ScaleTypeUtil.getScaledRect(
                    viewWidth, viewHeight,
                    (int) sourceRect.width(), (int) sourceRect.height(), scaleType);
            Logger.info("GLVideoRender", "video crop rect:" + cropRect.toString());

            //微调
            float scale_x = 1.0f * cropRect.width() / sourceRect.width();
            float scale_y = 1.0f * cropRect.height() / sourceRect.height();
            viewportRect.left = (int) (cropRect.left - sourceRect.left * scale_x);
            viewportRect.right = (int) (viewportRect.left + originWidth * scale_x);
            viewportRect.top = (int) (cropRect.top - sourceRect.top * scale_y);
            viewportRect.bottom = (int) (viewportRect.top + originHeight * scale_y);
        } else {
            cropRect = null;
            viewportRect = ScaleTypeUtil.getScaledRect(viewWidth, viewHeight, originWidth, originHeight, scaleType);
        }
    }


    public void setRotation(int rotate) {
        // Only right angles are accepted; anything else throws.
        if (rotate != 0 && rotate != 90 && rotate != 180 && rotate != 270) {
            throw new IllegalArgumentException("Unsupported angle: " + rotate);
        }
        // Acts only after onSurfaceCreated has made glRenderer, and hands it the difference from
        // the current angle, for example 270 after 90 gives 180.
        if (glRenderer != null && rotate != rotation) {
            glRenderer.setRotation(rotate - rotation);
            rotation = rotate;
            updateTransform();
            onFrameAvailable(surfaceTexture);
        }
    }

    public void setCropRect(RectF srcRect) {
        if (srcRect == null && sourceRect == null) {
            return;
        }
        // A null srcRect clears the crop, and an equal rectangle causes no work.
        if (srcRect != null && srcRect.equals(sourceRect)) {
            return;
        }
        sourceRect = srcRect;
        updateTransform();
        onFrameAvailable(surfaceTexture);
    }


    public void release() {
        // Either field is null if onSurfaceCreated never ran, so each is checked before release.
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        if (glRenderer != null) {
            glRenderer.release();
        }
    }
}
