/*
 * Computes where a source of size sw x sh is drawn on a canvas of size cw x ch for a chosen scale
 * mode, returned as a Rect in canvas pixels. getScaledRect checks the sizes and hands off to one
 * helper per mode. Each helper scales both axes by the same factor and centers the result, so a
 * CENTER_CROP Rect can reach past the canvas edges. Sizes are truncated and offsets use integer
 * division, so an odd gap puts the spare pixel on the right or bottom.
 */
package com.duapps.screen.recorder.codec2;

import android.graphics.Rect;
import android.util.Log;

public class ScaleTypeUtil {
    public enum ScaleType {
        FIT_XY(0),
        FIT_CENTER(1),
        CENTER_CROP(2),
        CENTER_INSIDE(3),
        ;

        ScaleType(int i) {
            value = i;
        }

        final int value;
    }

    /**
     * A canvas size of zero or below throws. A source size of zero or below, and FIT_XY, both
     * return the whole canvas.
     */
    public static Rect getScaledRect(int cw, int ch, int sw, int sh, ScaleType scaleType){
        if (cw <=0 || ch <= 0){
            throw new IllegalArgumentException("canvas width and height <= 0");
        }
        if (sw <= 0 || sh <= 0){
            return new Rect(0,0,cw,ch);
        }
        if (scaleType == ScaleType.FIT_CENTER){
            return fitCenter(cw, ch, sw, sh);
        } else if (scaleType == ScaleType.CENTER_CROP){
            return centerCrop(cw, ch, sw, sh);
        } else if (scaleType == ScaleType.CENTER_INSIDE){
            return centerInside(cw, ch, sw, sh);
        } else {
            return new Rect(0,0,cw,ch);
        }
    }

    /**
     * Takes the smaller of the two scales so the whole source fits: 200x100 on a 100x100 canvas
     * scales by 0.5 to 100x50, giving Rect(0,25,100,75).
     */
    private static Rect fitCenter(int cw, int ch, int sw, int sh) {
        Rect r = null;
        log("before: source:"+sw+"x"+sh+" canvas:"+cw+"x"+ch);
        float scaleW = cw * 1.0f / sw;
        float scaleH = ch * 1.0f / sh;
        float scale = Math.min(scaleW, scaleH);
        int ow = (int) (sw * scale);
        int oh = (int) (sh * scale);
        int sx = (cw - ow)/2;
        int sy = (ch - oh)/2;
        log("finally fit_center: source:"+sx+","+sy+","+ow+","+oh+" canvas:"+cw+"x"+ch);
        r = new Rect(sx, sy, sx + ow, sy + oh);
        return r;
    }

    /**
     * Takes the larger scale so the canvas is fully covered: 200x100 on 100x100 keeps scale 1,
     * giving Rect(-50,0,150,100) with a negative left edge.
     */
    private static Rect centerCrop(int cw, int ch, int sw, int sh){
        Rect r = null;
        log("before: source:"+sw+"x"+sh+" canvas:"+cw+"x"+ch);
        float scaleW = cw * 1.0f / sw;
        float scaleH = ch * 1.0f / sh;
        float scale = Math.max(scaleW, scaleH);
        int ow = (int) (sw * scale);
        int oh = (int) (sh * scale);
        int sx = (cw - ow)/2;
        int sy = (ch - oh)/2;
        log("finally center_crop: source:"+sx+","+sy+","+ow+","+oh+" canvas:"+cw+"x"+ch);
        r = new Rect(sx, sy, sx + ow, sy + oh);
        return r;
    }

    /**
     * Works like fitCenter except for the cap: 50x20 on 100x100 gets min(2, 5) = 2, which is cut
     * to 1, giving Rect(25,40,75,60).
     */
    private static Rect centerInside(int cw, int ch, int sw, int sh){
        Rect r = null;
        log("before: source:"+sw+"x"+sh+" canvas:"+cw+"x"+ch);
        float scaleW = cw * 1.0f / sw;
        float scaleH = ch * 1.0f / sh;
        float scale = Math.min(scaleW, scaleH);
        scale = Math.min(scale, 1f); // never scale up
        int ow = (int) (sw * scale);
        int oh = (int) (sh * scale);
        int sx = (cw - ow)/2;
        int sy = (ch - oh)/2;
        log("finally center_inside: source:"+sx+","+sy+","+ow+","+oh+" canvas:"+cw+"x"+ch);
        r = new Rect(sx, sy, sx + ow, sy + oh);
        return r;
    }

    private static void log(String msg) {
        Log.i("ScaleTypeUtil", msg);
    }
}
