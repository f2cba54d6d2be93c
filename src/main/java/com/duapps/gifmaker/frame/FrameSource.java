/*
 * Abstract source of timed frames holding width, height and rotation, with subclasses filling in
 * the size and supplying the uri, frame lookup, duration, count and release.
 */
package com.duapps.gifmaker.frame;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 描述一帧图像的来源
 */
public abstract class FrameSource {

    private int width;
    private int height;
    /**
     * Stays -1 until setRotation is called.
     */
    private int rotation = -1;

    /**
     * 获取当前的宽,如果有旋转设置，会考虑旋转
     *
     * @return
     */
    public int getWidth() {
        // Returns the value exactly as set; any swap for rotation is done by the subclass before
        // it calls setWidth.
        return width;
    }

    /**
     * 指定宽
     *
     * @param width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 获取当前的高，如果有旋转，会考虑旋转
     *
     * @return
     */
    public int getHeight() {
        return height;
    }

    /**
     * 指定高
     *
     * @param height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 获取旋转角度
     *
     * @return
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * 设置旋转角度
     *
     * @param rotation
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * 获取素材的资源地址
     *
     * @return
     */
    public abstract Uri getUri();

    /**
     * 获取指定毫秒的图像帧
     *
     * @param atMs
     * @return 图像帧，获取失败时为null
     */
    public abstract Frame getFrame(long atMs, boolean accurate);

    /**
     * 获取时长
     *
     * @return
     */
    public abstract long getDuration();

    /**
     * 获取素材总帧数
     *
     * @return
     */
    public abstract int getFrameCount();

    /**
     * 资源释放
     */
    public abstract void release();

    /**
     * 图像数据
     */
    public class Frame {
        private Bitmap bitmap;// 图像位图数据
        /**
         * Stays -1 until setDuration is called.
         */
        private long duration = -1;// 本帧持续时间

        /**
         * Package-private, so only classes in this package create frames; as an inner class, each
         * frame is tied to a FrameSource instance.
         */
        Frame() {
        }

        /**
         * 设置bitmap数据
         *
         * @param bitmap
         */
        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * 获取bitmap数据
         *
         * @return
         */
        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * 设置持续时间
         *
         * @param duration
         */
        public void setDuration(long duration) {
            this.duration = duration;
        }
    }
}
