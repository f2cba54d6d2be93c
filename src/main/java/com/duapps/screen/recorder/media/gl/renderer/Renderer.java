package com.duapps.screen.recorder.media.gl.renderer;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A GL program that draws one texture onto a mesh. init and release run with the GL context
 * current.
 */
public interface Renderer {
    void init();

    /** The texture target this renderer samples (GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES). */
    int getTarget();

    /**
     * @param vertexLength   number of floats in vertices
     * @param coordsPerVertex floats per vertex position
     * @param vertexCount    number of vertices; texture coordinates have texLength / vertexCount each
     * @param indices        triangle indices, or null to draw the vertices as a triangle strip
     */
    void draw(int textureId, FloatBuffer vertices, int vertexLength, int coordsPerVertex, int vertexCount,
              FloatBuffer texCoords, int texLength, float[] mvpMatrix, float[] texMatrix, ShortBuffer indices);

    void release();
}
