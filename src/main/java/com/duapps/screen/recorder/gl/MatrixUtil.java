/*
 * Builds texture-coordinate transforms: a rotation about z, re-centred on the texture's middle,
 * multiplied into an existing 4x4 column-major matrix. Each call returns a new array and leaves
 * its inputs unchanged.
 */
package com.duapps.screen.recorder.gl;

import android.opengl.Matrix;

/**
 * Common matrix utilities.
 */
public class MatrixUtil {

    private static float aspectRatio = 0.5625f;
    
    public static float[] rotateTexMatrix(float[] matrix, float rotation) {
        float[] rotationMatrix = new float[16];
        Matrix.setRotateM(rotationMatrix, 0, rotation, 0.0F, 0.0F, 1.0F);
        centerMatrix(rotationMatrix);

        // matrix is the left factor, so the rotation applies to coordinates first.
        return multiplyMatrices(matrix, rotationMatrix);
    }


    public static float[] multiplyMatrices(float[] lhs, float[] rhs) {
        float[] result = new float[16];
        Matrix.multiplyMM(result, 0, lhs, 0, rhs, 0);
        return result;
    }

    // Moves the rotation center to (0.5, 0.5) in texture space.
    private static void centerMatrix(float[] matrix) {
        // Entries 12 and 13 are adjusted so (0.5, 0.5) maps to itself. At 90 degrees, entries 0,
        // 1, 4, 5 are 0, 1, -1, 0, giving a translation of (1, 0).
        matrix[12] -= (matrix[0] + matrix[4]) * 0.5f;
        matrix[13] -= (matrix[1] + matrix[5]) * 0.5f;
        matrix[12] += 0.5f;
        matrix[13] += 0.5f;
    }
}
