/*
 * A Runnable that OutputSurface.initRenderer posts to create the SurfaceTexture on the handler
 * thread. It assigns the surface's package-private field, then releases the latch that
 * initRenderer waits on.
 */
package com.duapps.screen.recorder.gl;

import android.graphics.SurfaceTexture;

import java.util.concurrent.CountDownLatch;

class SurfaceTextureCreator implements Runnable {

    final OutputSurface outer;

    final int textureId;

    final CountDownLatch latch;

    SurfaceTextureCreator(OutputSurface outer, int textureId, CountDownLatch latch) {
        this.outer = outer;
        this.textureId = textureId;
        this.latch = latch;
    }

    @Override
    public void run() {
        outer.surfaceTexture = new SurfaceTexture(textureId);
        // countDown follows the assignment, so the released thread sees the field set.
        latch.countDown();
    }
}
