/*
 * Draws every decoration visible at a frame time as a textured, alpha-blended quad with OpenGL ES
 * 2.0. setSurfaceSize must run first, on the thread that owns the GL context, because it builds
 * the shader program and the projection matrix. For each item that the TimelineFilter reports as
 * visible, draw takes a DecorationTarget from the cache or creates one, and prepares the target's
 * texture, vertices and model matrix. It then draws two triangles and puts back whatever program
 * was active before. A target whose time range has ended is released; any other target goes back
 * into the cache, so its texture is reused on the next frame.
 */
package com.duapps.screen.recorder.decoration.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.duapps.screen.recorder.gl.GlUtil;
import com.duapps.screen.recorder.video.encode.CoordinateMapper.Coordinates;
import com.duapps.screen.recorder.decoration.timeline.TimelineFilter;
import com.duapps.screen.recorder.decoration.render.target.DecorationTarget;
import com.duapps.screen.recorder.decoration.render.target.DecorationTargetSelector;
import com.duapps.screen.recorder.decoration.timeline.item.TimelineItem;
import com.duapps.screen.recorder.util.ImageSize;
import com.briromex.base.log.Logger;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.opengl.GLES20.*;

/**
 * Draw {@link TimelineItem}s.
 */
public class DecorationDrawer {
    private static final String TAG = DecorationDrawer.class.getSimpleName();

    /**
     * -1 means no program is linked yet; drawItem refuses to draw in that state, and release puts
     * the field back to -1.
     */
    private int programHandle = -1;

    /**
     * These handles are looked up by name after each link; they are only valid for the current
     * programHandle.
     */
    private int positionHandle;
    private int texCoordHandle;
    private int samplerHandle;
    private int mvpHandle;

    /**
     * used to save the active program
     */
    private IntBuffer savedProgram = IntBuffer.allocate(1);

    /**
     * Starts at 0x0 and is only updated by setSurfaceSize; each target receives it in prepare to
     * turn relative sizes into pixels.
     */
    private ImageSize surfaceSize = new ImageSize(0, 0);

    // the frustum rect in opengl render
    private Coordinates frustumRect = new Coordinates(-1, 1, -1, 1);

    /**
     * Texture coordinates for the four corners, in the same order as DecorationTarget's vertices
     * (left-top, left-bottom, right-bottom, right-top), so texture (0,0) lands on the quad's
     * left-top corner.
     */
    private float[] vertexCoords = new float[]{
            0, 0,/**/ 0, 1,
            1, 1,/**/ 1, 0
    };
    /**
     * Built once and shared by every item; flipTexture hands this same buffer to
     * GlUtil.flipTextureCoords.
     */
    private final FloatBuffer texCoordBuffer = GlUtil.createFloatBuffer(vertexCoords);
    /**
     * Splits the quad into triangles 0-1-2 and 2-3-0, which share the diagonal from vertex 0 to
     * vertex 2.
     */
    private short[] indexArray = {
            0, 1, 2,
            2, 3, 0
    };
    private final ShortBuffer indexBuffer = GlUtil.createShortBuffer(indexArray);

    /**
     * projectionMatrix holds frustum times camera and is rebuilt on every surface size change;
     * mvpTemp is scratch space reused for each item so drawing allocates no matrix.
     */
    private final float[] projectionMatrix = new float[16];
    private final float[] mvpTemp = new float[16];

    /**
     * Owns the targets between frames, keyed by their TimelineItem.
     */
    private final TargetCache targetCache = new TargetCache();

    /**
     * Keep in ascending order.
     */
    private TimelineFilter source;

    public DecorationDrawer(TimelineFilter filter) {
        source = filter;
    }

    /**
     * Can be called again on a resize: the old program is deleted before a new one is linked, and
     * the projection is rebuilt for the new aspect ratio. Example: 1080x1920 gives a frustum x
     * range of -0.5625..0.5625.
     */
    public void setSurfaceSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("width " + width + " <= 0 || height " + height + " <= 0");
        }
        surfaceSize.setWidth(width);
        surfaceSize.setHeight(height);

        if (programHandle != -1) {
            glDeleteProgram(programHandle);
        }
        initProgram();
        updateProjection(width, height);
    }

    public void flipTexture(boolean flipHorizontal) {
        GlUtil.flipTextureCoords(texCoordBuffer, flipHorizontal);
    }

    /**
     * After this call, draw throws IllegalStateException until setSurfaceSize runs again.
     */
    public void release() {
        glDeleteProgram(programHandle);
        programHandle = -1;
        targetCache.releaseAll();
    }

    /**
     * Draw screen decoration for every frame
     *
     * @param presentationTimeUs the frame draw time. used to release the useless decorations
     */
    public void draw(long presentationTimeUs) {
        // A null or empty result means nothing is on screen at this time, so no GL state is
        // touched.
        List<TimelineItem> els = source.takeVisible(presentationTimeUs);
        if (els == null || els.isEmpty()) {
            return;
        }
        // Blending lets transparent pixels of a decoration show the frame beneath. It is switched
        // off afterwards so later draws on the same context are not blended.
        glEnable(GL_BLEND);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
        for (TimelineItem el : els) {
            drawItem(presentationTimeUs, el);
        }
        glDisable(GL_BLEND);
    }

    /**
     * The attribute and uniform names in these shader strings must match the names looked up at
     * the end of this method; otherwise the lookups return -1.
     */
    private void initProgram() {
        String vertexShaderCode = "" +
                "uniform mat4 u_MVPMatrix; \n" +
                " \n" +
                "attribute vec4 a_position; \n" +
                "attribute vec2 a_texCoord; \n" +
                "varying vec2 v_texCoord; \n" +
                "void main() \n" +
                "{ \n" +
                "gl_Position = u_MVPMatrix * a_position; \n" +
                "v_texCoord = a_texCoord; \n" +
                "} ";

        String fragmentShaderCode = "" +
                "precision lowp float; \n" +
                " \n" +
                "varying vec2 v_texCoord; \n" +
                "uniform sampler2D u_samplerTexture; \n" +
                "void main() \n" +
                "{ \n" +
                "gl_FragColor = texture2D(u_samplerTexture, v_texCoord); \n" +
                "} ";

        programHandle = linkProgram(vertexShaderCode, fragmentShaderCode);

        positionHandle = glGetAttribLocation(programHandle, "a_position");//pos
        texCoordHandle = glGetAttribLocation(programHandle, "a_texCoord");
        samplerHandle = GLES20.glGetUniformLocation(programHandle, "u_samplerTexture");
        mvpHandle = GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix");
    }

    /**
     * Compiles both shaders and links them; if linking fails, the program is deleted and the info
     * log is thrown. After a successful link the shaders are flagged for deletion, and GL frees
     * them once the program that still holds them is deleted.
     */
    private int linkProgram(String vertexShaderCode, String fragmentShaderCode) {
        int vs = compileShader(GL_VERTEX_SHADER, vertexShaderCode);
        int fs = compileShader(GL_FRAGMENT_SHADER, fragmentShaderCode);

        int programHandle = GLES20.glCreateProgram();
        if (programHandle == 0) {
            throw new RuntimeException("Error create mProgram.");
        }

        GLES20.glAttachShader(programHandle, vs);
        GLES20.glAttachShader(programHandle, fs);

        GLES20.glLinkProgram(programHandle);

        int[] linked = new int[1];
        GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linked, 0);

        if (linked[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(programHandle);
            GLES20.glDeleteProgram(programHandle);
            throw new RuntimeException("Error linking mProgram: " + log);
        }
        glDeleteShader(vs);
        glDeleteShader(fs);
        return programHandle;
    }

    /**
     * Returns a compiled shader handle, or throws with the compiler log after deleting the failed
     * shader.
     */
    private static int compileShader(final int type, final String shaderSource) {
        int shader = GLES20.glCreateShader(type);

        if (shader == 0) {
            throw new RuntimeException("Error create shader.");
        }

        int[] compiled = new int[1];

        GLES20.glShaderSource(shader, shaderSource);
        GLES20.glCompileShader(shader);

        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Error compile shader: " + log);
        }

        return shader;
    }

    /**
     * Stores the program that the caller had bound, so that restoreProgram can rebind it after
     * this decoration is drawn.
     */
    private void useProgram() {
        glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, savedProgram);
        glUseProgram(programHandle);
    }

    /**
     * The camera sits at z = near + 0.001 looking at the origin. The z=0 plane, where the quads
     * lie, is therefore just past the near plane and is not clipped, and its visible area is
     * almost exactly -ratio..ratio by -1..1. Only frustumRect's left and right change; the other
     * two sides keep their initial values.
     */
    private void updateProjection(int width, int height) {
        final float ratio = (float) width / height;

        frustumRect.left = -ratio;
        frustumRect.right = ratio;

        final float[] projectMatrix = new float[16]; // projection
        final float[] cameraMatrix = new float[16]; // view
        final float near = 3.0f;
        final float far = 7.0f;

        Matrix.frustumM(projectMatrix, 0, -ratio, ratio, -1, 1, near, far);
        final float deviation = 1e-3f;
        Matrix.setLookAtM(cameraMatrix, 0,
                0, 0, near + deviation,
                0, 0, 0,
                0, 1, 0);
        Matrix.multiplyMM(
                projectionMatrix, 0,
                projectMatrix, 0,
                cameraMatrix, 0);
        Logger.info(TAG, "new " + frustumRect.toString());
    }

    private void restoreProgram() {
        glUseProgram(savedProgram.get(0));
    }

    /**
     * Takes the target out of the cache while it is drawn. While it is out, releaseAll cannot
     * release a texture that is in use.
     */
    private void drawItem(long presentationTimeUs, TimelineItem el) {
        if (programHandle == -1) {
            throw new IllegalStateException("You should init DecorationDrawer first");
        }

        // The result is null when the cache misses and DecorationTargetSelector has no target type
        // for the item's src.
        DecorationTarget<?> target = targetCache.take(el);
        if (target == null) {
            Logger.error(TAG, "No DecorationTarget found");
            return;
        }

        // update
        target.prepare(surfaceSize, frustumRect);

        FloatBuffer vb = target.getVertexBuffer();
        int textureId = target.getTextureId();
        float[] mm = target.getModelMatrix();

        // Model times projection: the model matrix only rotates the quad about its own center, so
        // the MVP is the shared projection when rotation is 0.
        Matrix.multiplyMM(mvpTemp, 0, projectionMatrix, 0, mm, 0);

        // init shader
        useProgram();
        glEnableVertexAttribArray(positionHandle);
        glEnableVertexAttribArray(texCoordHandle);

        //bind texture handle to unit 0
        glUniform1i(samplerHandle, 0);
        glBindTexture(GL_TEXTURE_2D, textureId);

        glUniformMatrix4fv(mvpHandle, 1, false, mvpTemp, 0);

        vb.position(0);
        // Positions are 3 floats (x, y, z) per vertex, which gives the 12-byte stride.
        glVertexAttribPointer(positionHandle, 3, GL_FLOAT, false,
                3 * 4, vb); // 3 stride
        vb.position(3);

        texCoordBuffer.position(0);
        // Texture coordinates are 2 floats per vertex, which gives the 8-byte stride.
        glVertexAttribPointer(texCoordHandle, 2, GL_FLOAT, false,
                2 * 4, texCoordBuffer);// 2 stride

        // draw square
        indexBuffer.position(0);
        // Six indices, one pair of triangles that covers the quad.
        glDrawElements(GL_TRIANGLES, indexArray.length, GL_UNSIGNED_SHORT, indexBuffer);

        // restore shader
        restoreProgram();

        // release or save the target, if released save memory, if saved save time.
        if (target.isEndedAt(presentationTimeUs)) {
            // An ended target frees its texture and is left out of the cache; if the same item
            // becomes visible again, take creates a fresh target.
            target.release();
        } else {
            targetCache.put(el, target);
        }
    }

    /**
     * Every method is synchronized on the cache, so take, put and releaseAll never interleave even
     * when called from different threads.
     */
    private class TargetCache {
        private final Map<TimelineItem, DecorationTarget<?>> entries = new HashMap<TimelineItem, DecorationTarget<?>>();

        synchronized DecorationTarget<?> take(TimelineItem el) {
            DecorationTarget<?> target = entries.remove(el);
            return target == null ? DecorationTargetSelector.create(el) : target;
        }

        synchronized void put(TimelineItem el, DecorationTarget<?> target) {
            entries.put(el, target);
        }

        synchronized void releaseAll() {
            // Releases only the targets that are in the map; a target taken by drawItem at that
            // moment is outside the map.
            for (Map.Entry<TimelineItem, DecorationTarget<?>> ent : entries.entrySet()) {
                DecorationTarget<?> target = ent.getValue();
                if (target != null) {
                    target.release();
                }
            }
            entries.clear();
        }
    }
}
