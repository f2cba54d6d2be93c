/*
 * Holds the GL resources for one timeline item: a texture, a vertex buffer with the quad's corners
 * in frustum coordinates, and a model matrix that rotates the quad. setConfig must come first.
 * prepare then builds the resources once per thread, asking the subclass for the texture through
 * genTextures, and the getters hand them out. release clears the per-thread flag and deletes the
 * texture, so the next prepare rebuilds everything. The static helpers let subclasses size content
 * in surface pixels and keep it within the GPU's texture limit.
 */
package com.duapps.screen.recorder.decoration.render.target;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.duapps.screen.recorder.codec2.LongRangeUtil;
import com.duapps.screen.recorder.gl.GlUtil;
import com.duapps.screen.recorder.video.encode.CoordinateMapper;
import com.duapps.screen.recorder.video.encode.CoordinateMapper.Coordinates;
import com.duapps.screen.recorder.decoration.timeline.item.TimelineItem;
import com.duapps.screen.recorder.util.ImageSize;
import com.briromex.base.log.Logger;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Draw a screen decoration.
 */
public abstract class DecorationTarget<T> {
    /**
     * Set only through setConfig, which rejects a null item or a null src.
     */
    protected TimelineItem<T> config;

    /**
     * Set once the texture has been generated on the current thread.
     */
    private final ThreadLocal<Boolean> genFlag = new ThreadLocal<Boolean>();
    /**
     * -12345 is the "no texture" sentinel that deleteTexture checks before calling
     * glDeleteTextures.
     */
    private int textureId = -12345;
    private FloatBuffer vertexBuffer;

    // 3 floats per vertex
    private float[] vertices = new float[]{
            0.7f, 0.9f, 0, /**/ 0.7f, 0.8f, 0, /**/ 0.9f, 0.8f, 0, /**/ 0.9f, 0.9f, 0
    };
    /**
     * Overwritten on each rebuild in prepare; callers get this array itself, not a copy.
     */
    private final float[] modelMatrix = new float[16];

    DecorationTarget() {
    }

    public void setConfig(TimelineItem<T> config) {
        if (config == null || config.src == null) {
            throw new IllegalArgumentException("config or config.src is null");
        }
        this.config = config;
    }

    /**
     * Does work only when the calling thread has no flag or a false flag, so a cached target costs
     * nothing on later frames. genTextures must run before updateVertices, because
     * TextDecorationTarget writes config.width and height while it builds its texture.
     * updateVertices must run before updateModelMatrix, because the rotation center is read from
     * vertices.
     */
    public final void prepare(ImageSize surfaceSize, Coordinates frustumRect) {
        if (config == null) {
            throw new IllegalArgumentException("You should init DecorationTarget first");
        }
        if (genFlag.get() == null || !genFlag.get()) {
            deleteTexture();
            textureId = genTextures(surfaceSize)[0];
            updateVertices(surfaceSize, frustumRect);
            updateModelMatrix();
            genFlag.set(true);
        }
    }

    /**
     * destroy{@code textureId}.
     */
    public void release() {
        // update
        genFlag.set(false);
        deleteTexture();
    }

    private void deleteTexture() {
        if (textureId != -12345) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -12345;
        }
    }

    /**
     * Returns the factor that fits the larger dimension into GL_MAX_TEXTURE_SIZE, or 1 when the
     * content already fits or the query gives no positive limit. Example: limit 4096 and content
     * 6000x3000 gives min(0.683, 1.365) = 0.683.
     */
    static float computeScale(float contentWidth, float contentHeight) {
        IntBuffer buffer = IntBuffer.allocate(1);
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, buffer);
        int maxTextureSize = buffer.get(0);

        Logger.info("deco", "maxSize:" + maxTextureSize + " deco size:" + contentWidth + "x" + contentHeight);
        if (maxTextureSize <= 0 || contentWidth <= maxTextureSize && contentHeight <= maxTextureSize) {
            return 1.0f;
        }
        return Math.min(1.0f * maxTextureSize / contentWidth, 1.0f * maxTextureSize / contentHeight);
    }

    /**
     * These getters throw when config is unset or when the calling thread has never set the
     * prepare flag.
     */
    public FloatBuffer getVertexBuffer() {
        checkReady();
        return vertexBuffer;
    }

    public int getTextureId() {
        checkReady();
        return textureId;
    }

    public float[] getModelMatrix() {
        checkReady();
        return modelMatrix;
    }

    /**
     * Gives the item's rect in surface pixels, with y growing downward (top < bottom). Example:
     * relative item on a 1080x1920 surface, center (0.5, 0.25), size 0.5x0.1 → 540x192 px around
     * (540, 480), so left 270, right 810, top 384, bottom 576.
     */
    static RectF computeRect(TimelineItem<?> config, ImageSize surfaceSize) {
        final float ox = config.centerX;
        final float oy = config.centerY;
        final float w = config.relative ? config.width * surfaceSize.getWidth() : config.width;
        final float h = config.relative ? config.height * surfaceSize.getHeight() : config.height;
        final float cx = config.relative ? ox * surfaceSize.getWidth() : ox;
        final float cy = config.relative ? oy * surfaceSize.getHeight() : oy;
        RectF r = new RectF();
        r.left = cx - w / 2f;
        r.right = cx + w / 2f;
        r.top = cy - h / 2f;
        r.bottom = cy + h / 2f;
        return r;
    }

    private void checkReady() {
        if (config == null) {
            throw new IllegalStateException("You should init DecorationTarget first");
        }
        if (genFlag.get() == null) {
            throw new IllegalStateException("You should call elgSetup first");
        }
    }

    /**
     * Maps the item's center and size into frustum coordinates through CoordinateMapper, using the
     * relative overload or the pixel overload as the item requires.
     */
    private static RectF computeGlRect(TimelineItem<?> el, ImageSize surfaceSize, Coordinates frustumRect) {
        PointF osCenter = null; // decoration rect center in surface coord
        float osw = 0; // decoration width in surface coord
        float osh = 0; // decoration height in surface coord
        if (el.relative) {
            osCenter = CoordinateMapper.toPointF(el.centerX, el.centerY, frustumRect);
            osw = CoordinateMapper.scaleX(el.width, frustumRect);
            osh = CoordinateMapper.scaleY(el.height, frustumRect);
        } else {
            osCenter = CoordinateMapper.toPointF(el.centerX, el.centerY, surfaceSize, frustumRect);
            osw = CoordinateMapper.scaleX(el.width, surfaceSize.getWidth(), frustumRect);
            osh = CoordinateMapper.scaleY(el.height, surfaceSize.getHeight(), frustumRect);
        }
        // vertex rect in gl coord
        boolean sameAxisX = frustumRect.left < frustumRect.right;
        // When the frustum's y axis points up, top is center + h/2 and bottom lies below it. If
        // either axis is reversed, the signs swap, so left/top stays the corner that receives
        // texture coordinate (0,0).
        boolean sameAxisY = frustumRect.bottom < frustumRect.top;
        RectF r = new RectF();
        r.left = sameAxisX ? (osCenter.x - osw / 2) : (osCenter.x + osw / 2);
        r.top = sameAxisY ? (osCenter.y + osh / 2) : (osCenter.y - osh / 2);
        r.right = sameAxisX ? (r.left + osw) : (r.left - osw);
        r.bottom = sameAxisY ? (r.top - osh) : (r.top + osh);
        Logger.info("deco", "decoration gl "  + r.toString());
        return r;
    }

    /**
     * Writes the corners in the order left-top, left-bottom, right-bottom, right-top.
     * DecorationDrawer's texture coordinates and index triangles rely on this order.
     */
    private void updateVertices(ImageSize surfaceSize, Coordinates frustumRect) {
        RectF rf = computeGlRect(config, surfaceSize, frustumRect);
        final float left = rf.left;
        final float top = rf.top;
        final float right = rf.right;
        final float bottom = rf.bottom;

        vertices = new float[]{
                left, top, 0, /**/ left, bottom, 0, /**/ right, bottom, 0, /**/ right, top, 0
        };
        vertexBuffer = GlUtil.createFloatBuffer(vertices);//12 float(48 Byte)
    }

    /**
     * The pivot is the midpoint of vertex 0 (left, top: indices 0,1) and vertex 2 (right, bottom:
     * indices 6,7), which is the quad's center. Translating there, rotating by config.rotation
     * degrees about z, and translating back spins the quad in place. Example: corners (-0.5, 0.5)
     * and (0.5, -0.5) give pivot (0, 0).
     */
    private void updateModelMatrix() {
        // compute verticesBuffer with modelMatrix(rotate)
        Matrix.setIdentityM(modelMatrix, 0);

        if (config.rotation != 0) {
            final float originX, originY;
            originX = (vertices[0] + vertices[6]) / 2;
            originY = (vertices[1] + vertices[7]) / 2;

            // prepare rotating content along center point
            Matrix.translateM(modelMatrix, 0, originX, originY, 0);
            Matrix.rotateM(modelMatrix, 0, config.rotation, 0, 0, 1);
            Matrix.translateM(modelMatrix, 0, -originX, -originY, 0);
        }
    }

    /**
     * Runs on the GL thread from prepare; only element 0 of the returned array is used as the
     * texture id.
     */
    abstract int[] genTextures(ImageSize surfaceSize);

    /**
     * True when there is no config or when LongRangeUtil.isAfter places the time past the item's
     * range; DecorationDrawer then releases the target instead of caching it.
     */
    public boolean isEndedAt(long presentationTimeUs) {
        return config == null || LongRangeUtil.isAfter(presentationTimeUs, config.timeRange);
    }
}
