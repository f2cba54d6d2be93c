/*
 * Static helpers for OpenGL ES 2.0 work. They compile and link shader programs, drain and report
 * the GL error queue, and pack Java arrays into native-order direct buffers. They also create
 * textures, upload bitmaps (shrunk to the driver's maximum texture size when needed) and mirror a
 * quad's texture coordinates in place. checkGlError runs after most GL steps and throws on any
 * pending error, so those failures surface as RuntimeException. The shader and program builders
 * instead return 0 on failure. The GL calls assume a context is current on the calling thread.
 */
package com.duapps.screen.recorder.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.duapps.screen.recorder.util.BitmapUtils;
import com.briromex.base.log.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import static android.opengl.GLES20.*;

/**
 * Some OpenGL utility functions
 */
public class GlUtil {

    /**
     * Create program
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        // Each shader stage stops the build at the first compile failure, passing on 0 as the
        // program's failure value.
        int vertexShader = compileShader(GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }

        int pixelShader = compileShader(GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            return 0;
        }

        int program = glCreateProgram();
        checkGlError("glCreateProgram");
        // A zero program is logged but not returned early, so the attach calls below still run on
        // it.
        if (program == 0) {
            Logger.error("GlUtil", "Could not create program");
        }
        glAttachShader(program, vertexShader);
        checkGlError("glAttachShader");
        glAttachShader(program, pixelShader);
        checkGlError("glAttachShader");
        // glLinkProgram reports failure only through GL_LINK_STATUS, so it is read back here. The
        // info log must be fetched before glDeleteProgram, and 0 is then returned.
        glLinkProgram(program);
        int[] linkStatus = new int[1];
        glGetProgramiv(program, GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GL_TRUE) {
            Logger.error("GlUtil", "Could not link program: ");
            Logger.error("GlUtil", glGetProgramInfoLog(program));
            glDeleteProgram(program);
            program = 0;
        }
        return program;
    }

    /**
     * Returns the new shader handle. When GL_COMPILE_STATUS is 0, the info log is logged, the
     * shader is deleted and 0 is returned instead.
     */
    public static int compileShader(int shaderType, String source) {
        int shader = glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);
        glShaderSource(shader, source);
        glCompileShader(shader);
        int[] compiled = new int[1];
        glGetShaderiv(shader, GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Logger.error("GlUtil", "Could not compile shader " + shaderType + ":");
            Logger.error("GlUtil", " " + glGetShaderInfoLog(shader));
            glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * Simple checking if any error occurred in previous OpenGL calls
     */
    public static void checkGlError(String op) {
        // glGetError yields one flag per call, so the loop drains all pending flags and appends
        // each in hex after the label, e.g. "glCreateProgram:glError 0x500". Any flag both logs
        // and throws.
        int error;
        StringBuilder sb = new StringBuilder();
        boolean hasError = false;
        sb.append(op).append(":");
        while ((error = glGetError()) != GL_NO_ERROR) {
            hasError = true;
            String msg = "glError 0x" + Integer.toHexString(error);
            sb.append(msg);
        }
        if (hasError) {
            String msg = sb.toString();
            Logger.error("GlUtil", msg);
            throw new RuntimeException(msg);
        }
    }

    public static void checkLocation(int location, String label) {
        // Attribute and uniform lookups return -1 for a name that is absent or unused, so any
        // negative location throws with the label.
        if (location < 0) {
            throw new RuntimeException("Unable to locate '" + label + "' in program");
        }
    }

    /**
     * Create float buffer
     */
    public static FloatBuffer createFloatBuffer(float[] coordArray) {
        // Four bytes per float. The buffer is direct so native GL calls can reach it, and in
        // native byte order so GL reads the floats as the CPU wrote them.
        ByteBuffer bb = ByteBuffer.allocateDirect(coordArray.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coordArray);
        // put leaves the position at the end; resetting it to 0 lets a draw read from the first
        // element.
        fb.position(0);
        return fb;
    }

    /**
     * Create short buffer
     */
    public static ShortBuffer createShortBuffer(short[] indexArray) {
        // Two bytes per short index, with the same direct, native-order layout and rewind as
        // createFloatBuffer.
        ByteBuffer bb = ByteBuffer.allocateDirect(indexArray.length * 2);
        bb.order(ByteOrder.nativeOrder());
        ShortBuffer ib = bb.asShortBuffer();
        ib.put(indexArray);
        ib.position(0);
        return ib;
    }

    /**
     * Generate a texture id for OpenGL
     */
    public static int createTexture(int texTarget) {
        // Generates one texture name, binds it to texTarget and sets nearest minifying, linear
        // magnifying and edge-clamped wrapping. The texture is still bound on return.
        int[] textures = new int[1];
        glGenTextures(1, textures, 0);
        // Zero is never a generated texture name, so it signals failure.
        if (textures[0] == 0) {
            throw new RuntimeException("Error loading texture.");
        }
        glBindTexture(texTarget, textures[0]);
        checkGlError("glBindTexture" + textures[0]);
        glTexParameterf(texTarget, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameterf(texTarget, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameterf(texTarget, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameterf(texTarget, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        checkGlError("glTexParameter");
        return textures[0];
    }

    public static int loadTexture(Bitmap bmp) {
        // The caller keeps ownership of bmp; it is not recycled.
        return loadTextureAndRecycle(bmp, false);
    }

    public static int loadTextureAndRecycle(Bitmap bmp, boolean recycle) {
        // A null or recycled bitmap gives -1 rather than an exception. Otherwise a bound
        // GL_TEXTURE_2D name is returned.
        if (bmp == null || bmp.isRecycled()) {
            return -1;
        }
        try {
            int[] texture = new int[1];

            glGenTextures(1, texture, 0);
            if (texture[0] == 0) {
                throw new RuntimeException("Error loading texture.");
            }
            glBindTexture(GL_TEXTURE_2D, texture[0]);
            glTexParameteri(GL_TEXTURE_2D,GL_TEXTURE_MIN_FILTER,GL_LINEAR);
            glTexParameteri(GL_TEXTURE_2D,GL_TEXTURE_MAG_FILTER,GL_NEAREST);
            glTexParameteri(GL_TEXTURE_2D,GL_TEXTURE_WRAP_S,GL_CLAMP_TO_EDGE);
            glTexParameteri(GL_TEXTURE_2D,GL_TEXTURE_WRAP_T,GL_CLAMP_TO_EDGE);

            // An oversized bitmap is uploaded from a scaled copy, which is recycled at once
            // because glTexImage2D has already copied its pixels into GL.
            Bitmap output = resizeBitmap(bmp);
            if (output != null) {
                GLUtils.texImage2D(GL_TEXTURE_2D, 0, output, 0);
                output.recycle();
            } else {
                GLUtils.texImage2D(GL_TEXTURE_2D, 0, bmp, 0);
            }
            return texture[0];
        } finally {
            // Runs even when texture generation throws, so with recycle set the caller must not
            // touch bmp afterwards.
            if (recycle) {
                bmp.recycle();
            }
        }
    }

    /**
     * Returns a copy scaled down to fit the maximum texture size, or null if no scaling is needed.
     */
    private static Bitmap resizeBitmap(Bitmap bmp) {
        // GL_MAX_TEXTURE_SIZE is queried on every call, which needs a current context.
        IntBuffer maxSizeBuf = IntBuffer.allocate(1);
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSizeBuf);
        int maxSize = maxSizeBuf.get(0);
        Bitmap out = null;
        Log.i("GlUtil", "max size:" + maxSize + " bmp size:" + bmp.getWidth() + "x" + bmp.getHeight());
        // A maxSize of 0 or less skips scaling, as does a bitmap already within the limit on both
        // sides.
        if (maxSize > 0 && (bmp.getWidth() > maxSize || bmp.getHeight() > maxSize)) {
            // The smaller ratio keeps the aspect and fits both sides: a 4096x2048 bitmap with max
            // 2048 gives min(0.5, 1.0) = 0.5, so 2048x1024.
            float scale = Math.min(maxSize * 1.0f / bmp.getWidth(),
                    maxSize * 1.0f / bmp.getHeight());

            out = BitmapUtils.scaleBitmap(bmp, scale);
            Log.i("GlUtil", "after resize:" + out.getWidth() + "x" + out.getHeight()
                    + " scale:" + scale);
        }

        return out;
    }

    /**
     * Each t value (flipY) or each s value becomes 1 minus itself, so 0 and 1 swap. Anything but a
     * buffer of exactly 8 floats (4 vertices) is left untouched.
     */
    public static void flipTextureCoords(FloatBuffer texCoords, boolean flipY) {
        if (texCoords == null || texCoords.capacity() != 8) {
            return;
        }

        float[] value = new float[8];
        // clear resets position to 0 and limit to capacity, so all 8 values are read whatever the
        // buffer's current position.
        texCoords.clear();
        texCoords.get(value);

        for (int i = 0; i < 4; i++) {
            if (flipY) {
                value[i * 2 + 1] = 1f - value[i * 2 + 1];
            } else {
                value[i * 2] = 1f - value[i * 2];
            }
        }

        // Mirroring twice restores the original, so repeated calls toggle the flip rather than set
        // it.
        texCoords.clear();
        // Position goes back to 0 so the next draw reads from the first vertex.
        texCoords.put(value).position(0);
    }
}
