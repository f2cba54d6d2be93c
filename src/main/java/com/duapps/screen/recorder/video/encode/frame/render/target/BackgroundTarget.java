/*
 * Lazily turns a FrameConfig's source into a GL texture. The usage order is setConfig, then setup,
 * then getTexture. Subclasses supply only createTexture, and release deletes the texture so a
 * later setup rebuilds it.
 */
package com.duapps.screen.recorder.video.encode.frame.render.target;

import android.opengl.GLES20;

import com.duapps.screen.recorder.codec2.LongRangeUtil;
import com.duapps.screen.recorder.util.ImageSize;
import com.duapps.screen.recorder.video.encode.frame.FrameConfig;

public abstract class BackgroundTarget<T> {
    /**
     * setup state is per thread, so each thread that calls setup builds its own texture.
     */
    private final ThreadLocal<Boolean> setupDone;

    private int textureId;

    protected FrameConfig<T> config;

    BackgroundTarget() {
        // -12345 marks that no texture is held, and deleteTexture checks for it.
        textureId = -12345;
        setupDone = new ThreadLocal<>();
    }

    public void setConfig(FrameConfig<T> config) {
        if (config != null && config.source != null) {
            this.config = config;
            return;
        }
        throw new IllegalArgumentException("config or config.src is null");
    }

    /**
     * After the first successful call on a thread, later calls do nothing until release resets the
     * flag; any older texture is deleted first.
     */
    public final void setup(ImageSize viewSize) {
        if (config == null) {
            throw new IllegalArgumentException("You should init first");
        } else if (setupDone.get() == null || !setupDone.get()) {
            deleteTexture();
            textureId = (createTexture(viewSize))[0];
            setupDone.set(true);
        }
    }

    public void release() {
        setupDone.set(false);
        deleteTexture();
    }

    private void deleteTexture() {
        if (textureId != -12345) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -12345;
        }
    }

    public int getTexture() {
        checkReady();
        return textureId;
    }

    private void checkReady() {
        if (config == null) {
            throw new IllegalStateException("You should init BackgroundTarget first");
        }

        if (setupDone.get() == null) {
            throw new IllegalStateException("You should call elgSetup first");
        }
    }

    public boolean isEndedAt(long presentationTimeUs) {
        // A missing config counts as ended.
        return config == null || LongRangeUtil.isAfter(presentationTimeUs, config.timeRange);
    }

    abstract int[] createTexture(ImageSize viewSize);
}
