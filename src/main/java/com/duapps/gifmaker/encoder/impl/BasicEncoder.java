/*
 * Frame encoder that passes each call to a GifEncoder. It holds three quantisation settings given
 * at construction and applies them when the file is opened; prepare only logs.
 */
package com.duapps.gifmaker.encoder.impl;

import android.graphics.Bitmap;

import com.briromex.base.log.Logger;
import com.duapps.gifmaker.encoder.FrameEncoder;
import com.duapps.gifmaker.simplendkgif.GifEncoder;

import java.io.FileNotFoundException;

public class BasicEncoder implements FrameEncoder {
    private final GifEncoder gifEncoder = new GifEncoder();
    private final int[] params;

    public BasicEncoder() {
        // Default settings are alpha 6, luminance 7 and chroma 6.
        this(6, 7, 6);
    }

    public BasicEncoder(int qAlpha, int qLum, int qChrom) {
        Logger.info("BasicEncoder", qAlpha + ":" + qLum + ":" + qChrom);
        // Stored in the order alpha, luminance, chroma and passed to open in that same order.
        params = new int[3];
        params[0] = qAlpha;
        params[1] = qLum;
        params[2] = qChrom;
    }

    @Override
    public void open(int width, int height, String path) throws FileNotFoundException {
        gifEncoder.open(width, height, path, params[0], params[1], params[2]);
    }

    @Override
    public void prepare() {
        Logger.info("BasicEncoder", "no logic here");
    }

    @Override
    public void addFrame(Bitmap bitmap, long delay) {
        gifEncoder.encodeFrame(bitmap, delay);
    }

    @Override
    public void finish() {
        gifEncoder.close();
    }
}
