/*
 * Models one rectangular decoration by its centre, size and rotation in view pixels, and both
 * draws and hit-tests it. Drawing rotates the canvas about the centre and lets drawContent paint
 * the unrotated bounds, so subclasses draw in upright coordinates. Hit-testing works the other
 * way: contains rotates the four corners of the bounds into view space and checks the point
 * against each edge with isOnPositiveSide.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.decor;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class DecorItem {
    long key;
    float centerX;
    float centerY;
    float width;
    float height;
    float scaleX;
    float scaleY;
    /**
     * Degrees about the centre, clockwise on screen, as Canvas.rotate and Matrix.setRotate apply
     * them.
     */
    float rotation;
    boolean visible = true;
    private Paint paint;
    private Matrix rotateMatrix = new Matrix();

    public DecorItem(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        paint = new Paint();
        // Colour 0 is fully transparent, so the rectangle drawn by drawContent stays invisible
        // unless the colour is changed.
        paint.setColor(0);
        paint.setAntiAlias(true);
    }

    public DecorItem(DecorItem src) {
        this.key = src.key;
        this.centerX = src.getCenterX();
        this.centerY = src.getCenterY();
        this.width = src.width;
        this.height = src.height;
        this.scaleX = src.scaleX;
        this.scaleY = src.scaleY;
        this.rotation = src.rotation;
        this.visible = src.visible;
        // The paint is duplicated so that later paint changes on either item do not reach the
        // other; the matrix comes fresh from the field initializer.
        this.paint = new Paint(src.paint);
    }

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void scale(float s) {
        // Scales about the centre because the centre is left unchanged: width 100 with s 1.5
        // becomes 150, and each side moves out by 25.
        width *= s;
        height *= s;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void draw(Canvas canvas) {
        // save and restore stop the rotation from carrying over to the next item drawn on the same
        // canvas.
        canvas.save();
        canvas.rotate(getRotation(), centerX, centerY);
        drawContent(canvas);
        canvas.restore();
    }

    protected void drawContent(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    public RectF getBounds() {
        // Axis-aligned and unrotated, and built fresh on each call: centre (100, 50) with size 40
        // by 20 gives (80, 40, 120, 60).
        return new RectF(centerX - width / 2, centerY - height / 2,
                centerX + width / 2, centerY + height / 2);
    }

    /**
     * @return true if the result is positive, i.e. left of the line p0 to p1.
     * Return false if the result is negative or zero, i.e. right of the line or
     * exactly on the line.
     */
    private boolean isOnPositiveSide(float p0x, float p0y, float p1x, float p1y, float px,
                                     float py) {
        // Compute the normal to the line by swapping the coordinate and
        // negating one of them.
        float nx = -(p1y - p0y);
        float ny = p1x - p0x;

        // c makes the line pass through p0. For p0 (0, 0) and p1 (10, 0) the normal is (0, 10), so
        // point (5, 3) gives 30, which is positive and means below that edge in y-down
        // coordinates.
        float c = -(p0x * nx + p0y * ny);
        return 0 < (nx * px + ny * py + c);
    }

    public boolean contains(float x, float y) {
        RectF rect = getBounds();
        float[] topLeft = new float[2];
        float[] topRight = new float[2];
        float[] bottomRight = new float[2];
        float[] bottomLeft = new float[2];
        rotateMatrix.setRotate(getRotation(), centerX, centerY);
        // The corners are mapped top-left, top-right, bottom-right, bottom-left, which runs
        // clockwise on screen at any rotation, so the inside lies on the positive side of every
        // edge.
        rotateMatrix.mapPoints(topLeft, new float[]{rect.left, rect.top});
        rotateMatrix.mapPoints(topRight, new float[]{rect.right, rect.top});
        rotateMatrix.mapPoints(bottomRight, new float[]{rect.right, rect.bottom});
        rotateMatrix.mapPoints(bottomLeft, new float[]{rect.left, rect.bottom});
        // A point counts as inside only if it is strictly on the positive side of all four edges,
        // so points on the border return false.
        return isOnPositiveSide(topLeft[0], topLeft[1], topRight[0], topRight[1], x, y)
                && isOnPositiveSide(topRight[0], topRight[1], bottomRight[0], bottomRight[1], x, y)
                && isOnPositiveSide(bottomRight[0], bottomRight[1], bottomLeft[0], bottomLeft[1], x, y)
                && isOnPositiveSide(bottomLeft[0], bottomLeft[1], topLeft[0], topLeft[1], x, y);
    }
}
