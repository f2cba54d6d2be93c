/*
 * Draws video frames onto an output surface with a scale type, an optional crop, rotation and
 * vertical flip, plus an optional decoration filter. Each geometry setter calls updateRects. That
 * method recomputes a viewport for the full frame and, when cropping, a scissor rectangle that
 * limits output to the crop. onDraw applies both to GL state. onPostDraw disables scissoring,
 * restores the full-surface viewport and draws the filter across the whole surface.
 */
package com.duapps.screen.recorder.render.edit;

import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.duapps.screen.recorder.gl.OutputSurface;
import com.duapps.screen.recorder.codec2.ScaleTypeUtil;
import com.duapps.screen.recorder.video.encode.frame.render.FrameRenderer;
import com.duapps.screen.recorder.decoration.timeline.TimelineFilter;
import com.duapps.screen.recorder.decoration.render.DecorationDrawer;
import com.briromex.base.log.Logger;

/**
 * 编辑时绘制视频画面的输出面
 * 特性：
 * 1. 可以设置滤镜
 * 2. 可以设置裁剪区域
 * 3. 可以设置视频旋转
 * 4. 可以设置翻转
 */
public class EditSurface extends OutputSurface {


    private DecorationDrawer filter;
    /**
     * Boxed so that null means flip was never set; a new filter then keeps its default
     * orientation.
     */
    private Boolean mirrored;
    private FrameRenderer frameTimer;

    private ScaleTypeUtil.ScaleType scaleType = ScaleTypeUtil.ScaleType.FIT_XY;
    /**
     * Null means no crop; otherwise it holds fractions of the rotated frame or pixel coordinates,
     * depending on cropInFrame.
     */
    private RectF cropRegion = null;
    private boolean cropInFrame;
    private Rect scissorRect;
    private Rect viewportRect = new Rect();

    private int surfaceWidth;
    private int surfaceHeight;
    private int videoWidth;
    private int videoHeight;

    public EditSurface(int screenWidth, int screenHeight, int videoWidth, int videoHeight, boolean isVideo) {
        super(screenWidth, screenHeight, isVideo);
        surfaceWidth = screenWidth;
        surfaceHeight = screenHeight;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        updateRects();
        setBufferSize(videoWidth, videoHeight);
    }

    /**
     * 设置滤镜参数
     */
    public void setFilter(TimelineFilter filterParam) {
        // Releases the previous drawer before replacing it; a null parameter just removes the
        // filter.
        if (this.filter != null) {
            this.filter.release();
            this.filter = null;
        }
        if (filterParam != null) {
            filter = new DecorationDrawer(filterParam);
            filter.setSurfaceSize(surfaceWidth, surfaceHeight);
            if (mirrored != null) {
                filter.flipTexture(mirrored);
            }
        }
    }

    public void setScaleType(ScaleTypeUtil.ScaleType scaleTypeParam) {
        this.scaleType = scaleTypeParam;
        updateRects();
    }

    public void setCropRect(RectF cropRectParam, boolean crossInFrameParam) {
        // A null or zero-area rectangle clears the crop, and cropInFrame then keeps its old value.
        if (cropRectParam != null && cropRectParam.width() > 0 && cropRectParam.height() > 0) {
            cropInFrame = crossInFrameParam;
            cropRegion = cropRectParam;
        } else {
            cropRegion = null;
        }
        updateRects();
    }

    @Override
    public void setRotation(int rotationValue) {
        super.setRotation(rotationValue);
        updateRects();

    }

    @Override
    public void setFlipY(boolean flipYValues) {
        super.setFlipY(flipYValues);
        mirrored = flipYValues;
        if (frameTimer != null) {
            frameTimer.setFlip(mirrored.booleanValue());
        }
        if (this.filter != null) {
            this.filter.flipTexture(mirrored.booleanValue());
        }
    }

    /**
     * 更新矩形框
     */
    private void updateRects() {
        // 旋转后宽高是否互换
        boolean rotate = getRotation() / 90 % 2 != 0;
        // 视频宽和高
        int frameWidth = rotate ? videoHeight : videoWidth;
        int frameHeight = rotate ? videoWidth : videoHeight;

        if (cropRegion != null && cropRegion.width() > 0 && cropRegion.height() > 0) {
            RectF cropRectRatio;
            if (cropInFrame) {
                // 按比例换算为像素
                cropRectRatio = new RectF(cropRegion.left * frameWidth, cropRegion.top * frameHeight, cropRegion.right * frameWidth, cropRegion.bottom * frameHeight);
            } else {
                cropRectRatio = cropRegion;
            }
            // 裁剪之后的矩形框
            scissorRect = ScaleTypeUtil.getScaledRect(surfaceWidth, surfaceHeight, (int) cropRectRatio.width(), (int) cropRectRatio.height(), scaleType);

            Logger.info("EditSurface", "video crop rect:" + scissorRect.toString());

            // 高和宽的比例
            float heightRatio = scissorRect.width() * 1.0f / cropRectRatio.width();
            float widthRatio = scissorRect.height() * 1.0f / cropRectRatio.height();

            // 计算矩形区域
            viewportRect.left = (int) (scissorRect.left - heightRatio * cropRectRatio.left);
            viewportRect.right = (int) (viewportRect.left + frameWidth * heightRatio);
            viewportRect.top = (int) (scissorRect.top - widthRatio * cropRectRatio.top);
            viewportRect.bottom = (int) (viewportRect.top + widthRatio * frameHeight);

        } else {
            scissorRect = null;
            // Without a crop, the whole frame is fitted by the scale type and no scissor is used.
            viewportRect = ScaleTypeUtil.getScaledRect(surfaceWidth, surfaceHeight, frameWidth, frameHeight, scaleType);
        }
        Logger.info("EditSurface", "video draw rect:" + viewportRect.toString());
    }

    @Override
    public void onDraw(long presentationTimeUs) {
        if (frameTimer != null) {
            int drawState = frameTimer.drawFrame(presentationTimeUs);
            if (drawState == -1) {
            }
        }
        // Rects use a top-left origin while GL uses bottom-left, so y is surfaceHeight - top -
        // height. Surface height 500, top 100 and rect height 200 give y 200.
        GLES20.glViewport(viewportRect.left, surfaceHeight - viewportRect.top - viewportRect.height(),
                viewportRect.width(), viewportRect.height());
        if (scissorRect != null) {
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            GLES20.glScissor(scissorRect.left, surfaceHeight - scissorRect.top - scissorRect.height(), scissorRect.width(),
                    scissorRect.height());
        }
    }

    @Override
    public void onPostDraw(long presentationTimeUs) {
        // Undoes the crop clipping and viewport so the filter covers the full surface.
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        if (filter != null) {
            filter.draw(presentationTimeUs);
        }
    }


    @Override
    public void onFrameReady() {
        super.onFrameReady();
    }

    @Override
    public void onRelease() {
        // Releases and clears the filter and frame renderer, so a second release skips both.
        if (filter != null) {
            filter.release();
            filter = null;
        }
        if (frameTimer != null) {
            frameTimer.release();
            frameTimer = null;
        }
    }
}
