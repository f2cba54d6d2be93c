/*
 * Draws the background frame for a presentation time as a full-screen textured quad with alpha
 * blending. drawFrame asks the FrameCache for the entry covering that time. It then takes a
 * BackgroundTarget from TargetCache or creates one through BackgroundTargetSelector, has it build
 * its texture at the current view size, and draws it with the current Renderer. Targets are kept
 * between calls until their time range ends. setSize should come before drawFrame, so that
 * textures are built at a real size. All calls issue GLES20 work, so they need a current GL
 * context.
 */
package com.duapps.screen.recorder.video.encode.frame.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.gl.GlUtil;
import com.duapps.screen.recorder.media.gl.renderer.DefaultRenderer;
import com.duapps.screen.recorder.media.gl.renderer.Renderer;
import com.duapps.screen.recorder.util.ImageSize;
import com.duapps.screen.recorder.video.encode.frame.FrameCache;
import com.duapps.screen.recorder.video.encode.frame.FrameConfig;
import com.duapps.screen.recorder.video.encode.frame.render.target.BackgroundTarget;
import com.duapps.screen.recorder.video.encode.frame.render.target.BackgroundTargetSelector;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

public class FrameRenderer {
    /**
     * The four quad corners cover the whole clip space in the order bottom-left, bottom-right,
     * top-left, top-right.
     */
    private final static float[] vertexCoords = new float[]{
            -1.0f, -1.0f, 0f,
            1.0f, -1.0f, 0f,
            -1.0f, 1.0f, 0f,
            1.0f, 1.0f, 0f
    };

    private final static FloatBuffer vertexBuffer = GlUtil.createFloatBuffer(vertexCoords);

    /**
     * Original texture coordinates (rect)
     */
    private final static float[] texCoords = new float[]{
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    };
    /**
     * The buffer is static and setFlip changes it in place, so a flip affects every FrameRenderer.
     */
    private final static FloatBuffer texCoordBuffer = GlUtil.createFloatBuffer(texCoords);

    /**
     * Both are set to identity in the constructor and not changed afterwards; drawTexture uses the
     * matrix passed to it instead of the field.
     */
    private float[] projectionMatrix = new float[16];
    private float[] textureMatrix = new float[16];
    private ImageSize viewSize = new ImageSize(0, 0);
    private final TargetCache targetCache = new TargetCache();
    private Renderer currentProgram;
    private FrameCache frameCache;

    public FrameRenderer(FrameCache frameCache) {
        currentProgram = new DefaultRenderer();

        this.frameCache = frameCache;
        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.setIdentityM(textureMatrix, 0);
    }

    /**
     * Sizes must be positive, and each call re-initializes the current program.
     */
    public void setSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("width " + width + " <= 0 || height " + height + " <= 0");
        } else {
            viewSize.setWidth(width);
            viewSize.setHeight(height);

            currentProgram.init();
        }
    }

    /**
     * 翻转纹理坐标
     *
     * @param flip true翻转
     */
    public void setFlip(boolean flip) {
        GlUtil.flipTextureCoords(texCoordBuffer, flip);
    }

    /**
     * The old program is released before the new one is initialized, so that only one is live at a
     * time.
     */
    private void replaceProgram(Renderer program) {

        currentProgram.release();

        program.init();

        currentProgram = program;
    }

    /**
     * Returns 0 when a frame was drawn, -1 for an entry already consumed, -2 when no entry covers
     * the time, and -3 when no target exists for the source type.
     */
    public int drawFrame(long time) {
        int result = 0;

        FrameConfig frame = frameCache.takeFrame(time);
        if (frame != null) {
            if (frame.consumed) {
                result = -1;
            } else {
                // If swapProgram has installed another renderer, it is replaced with a fresh
                // DefaultRenderer before drawing the background.
                if (!(currentProgram instanceof DefaultRenderer)) {
                    replaceProgram(new DefaultRenderer());
                }

                BackgroundTarget target = targetCache.getTarget(frame);
                if (target != null) {
                    // setup builds the texture only on its first call for this thread, so a cached
                    // target reuses its texture.
                    target.setup(viewSize);

                    // Blends the source alpha over the framebuffer, then turns blending off so
                    // later draws are unaffected.
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    currentProgram.draw(target.getTexture(), vertexBuffer, 12, 3, 4, texCoordBuffer, 8, projectionMatrix, textureMatrix, null);
                    GLES20.glDisable(GLES20.GL_BLEND);

                    // getTarget removed the target from the cache, so a target still in range must
                    // be put back; an ended target frees its texture and is dropped.
                    if (target.isEndedAt(time)) {
                        target.release();
                    } else {
                        targetCache.putTarget(frame, target);
                    }
                } else {
                    Logger.error("FrameRenderer", "No BackgroundTarget found");

                    result = -3;
                }
            }
        } else {
            result = -2;
        }

        return result;
    }

    public void drawTexture(int textureId, float[] textureMatrix) {
        currentProgram.draw(textureId, vertexBuffer, 12, 3, 4, texCoordBuffer, 8, projectionMatrix, textureMatrix, null);
    }

    public void release() {
        currentProgram.release();
        targetCache.release();
    }

    /**
     * 更换Program
     *
     * @param newProgram 新的program
     * @return 原来的Program
     */
    public Renderer swapProgram(Renderer newProgram) {
        // Neither program is initialized or released here, so the caller owns the returned
        // program.
        Renderer originalProgram = currentProgram;
        currentProgram = newProgram;
        return originalProgram;
    }

    /**
     * Keyed by FrameConfig identity, since FrameConfig does not override equals or hashCode;
     * removing on get means each target is held by at most one drawFrame call.
     */
    private class TargetCache {
        private final Map<FrameConfig, BackgroundTarget> targets = new HashMap<>();

        synchronized BackgroundTarget getTarget(FrameConfig config) {
            BackgroundTarget target = targets.remove(config);

            return target == null ? BackgroundTargetSelector.create(config) : target;
        }

        synchronized void putTarget(FrameConfig config, BackgroundTarget target) {
            targets.put(config, target);
        }

        /**
         * Releases every cached texture, then empties the map.
         */
        synchronized void release() {
            for (Map.Entry<FrameConfig, BackgroundTarget> entry : targets.entrySet()) {
                BackgroundTarget target = entry.getValue();
                if (target != null) {
                    target.release();
                }
            }

            targets.clear();
        }
    }
}
