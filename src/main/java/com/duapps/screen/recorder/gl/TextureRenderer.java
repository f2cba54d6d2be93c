/*
 * Draws a texture as a full-screen quad by passing fixed vertex, texture-coordinate and index
 * buffers to a Renderer, along with an accumulated rotation matrix and a texture transform. init
 * must run with a current GL context before any draw: it initialises the Renderer and creates the
 * texture a SurfaceTexture can stream into. setRotation and setFlipY change the rotation matrix
 * and the coordinate buffer in place, so their effects add up across calls.
 */
package com.duapps.screen.recorder.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.duapps.screen.recorder.media.gl.renderer.DefaultRenderer;
import com.duapps.screen.recorder.media.gl.renderer.Renderer;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Render SurfaceTexture onto a FrameBuffer
 */
public class TextureRenderer {

    /**
     * The quad spans clip space from -1 to 1. Indices 0,2,3 and 3,1,0 form the triangles
     * bottom-left, top-left, top-right and top-right, bottom-right, bottom-left.
     */
    private final float[] vertexCoords = {
            // X, Y, Z
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f
    };

    private final FloatBuffer vertexBuffer = GlUtil.createFloatBuffer(vertexCoords);

    /**
     * The (s, t) pairs follow the same corner order as vertexCoords, so texture (0, 0) lands at
     * bottom-left.
     */
    private final float[] texCoords = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    private final FloatBuffer texCoordBuffer = GlUtil.createFloatBuffer(texCoords);

    private final short[] indices = {0, 2, 3, 3, 1, 0};

    private final ShortBuffer indexBuffer = GlUtil.createShortBuffer(indices);

    private float[] rotationMatrix = new float[16];
    private float[] transformMatrix = new float[16];

    /**
     * -12345 marks that no texture exists; release checks it so the texture is deleted only once.
     */
    private int textureId = -12345;

    private Renderer renderer;

    public TextureRenderer(Renderer renderer) {
        this.renderer = renderer;
        Matrix.setIdentityM(rotationMatrix, 0);
        Matrix.setIdentityM(transformMatrix, 0);
    }

    public TextureRenderer() {
        this(new DefaultRenderer(GLES11Ext.GL_TEXTURE_EXTERNAL_OES));
    }

    public int getTextureId() {
        return textureId;
    }

    public void drawTexture(SurfaceTexture surfaceTexture) {
        // The per-frame transform comes from the SurfaceTexture's most recent updateTexImage.
        surfaceTexture.getTransformMatrix(transformMatrix);
        renderer.draw(textureId, vertexBuffer,
                vertexCoords.length, 3,
                4, texCoordBuffer, texCoords.length,
                rotationMatrix, transformMatrix, indexBuffer);
    }

    /**
     * Both draw overloads send the same geometry and rotation; only the texture and its transform
     * differ.
     */
    public void drawTexture(int textureId, float[] texTransformMatrix) {
        renderer.draw(textureId, vertexBuffer,
                vertexCoords.length, 3,
                4, texCoordBuffer, texCoords.length,
                rotationMatrix, texTransformMatrix, indexBuffer);
    }

    public void init() {
        renderer.init();
        // The texture is created for the Renderer's own target, so an external-OES Renderer yields
        // a texture a SurfaceTexture can feed.
        textureId = createTexture();
    }

    protected int createTexture() {
        return GlUtil.createTexture(renderer.getTarget());
    }

    /**
     * Rotates the output further by the given number of degrees.
     *
     * @param degree The rotation degree, 0 means no rotation.
     */
    public void setRotation(int degree) {
        // The angle is negated and post-multiplied onto the existing matrix, so calls accumulate:
        // two calls with 90 give -180 degrees about z.
        Matrix.rotateM(rotationMatrix, 0, -degree, 0, 0, 1);
    }

    public void setFlipY(boolean flipY) {
        GlUtil.flipTextureCoords(texCoordBuffer, flipY);
    }

    public void release() {
        renderer.release();
        if (textureId != -12345) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -12345;
        }
    }
}
