/*
 * A single sprite of the scrolling scene, built from a Bundle of pixel properties. advance moves
 * it horizontally by elapsed seconds and wraps it back to its start once it passes its end, and
 * draw paints it once or tiled across the view width. Its state decides visibility and motion:
 * HIDE skips drawing, PAUSE zeroes the horizontal speed after backing it up, and MOVE restores
 * that speed.
 */
package com.baidu.baidumaps.guide.farframe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;

public class AnimatedElement {

    public enum ElementState {
        STATE_HIDE, STATE_MOVE, STATE_PAUSE

    }

    private int imageWidth, imageHeight, viewWidth;
    private float positionX, positionY;
    private int fromX, fromY, toX;
    private float rotation, rotateSpeed;
    private float translateSpeed;
    private float baseSpeed;
    private int animateMode;
    private ElementState state = null;
    private ElementState previousState = null;

    private Bitmap bitmap;


    /**
     * Reads from_x, from_y, to_x, the image sizes, view_width and animate_mode, with speeds stored
     * as longs; vp_position_x, when present, sets only the first X, so an element can start
     * mid-screen while later wraps restart at from_x.
     */
    AnimatedElement(Bundle properties, Bitmap bitmap) {

        fromX = properties.getInt("from_x");
        fromY = properties.getInt("from_y");
        toX = properties.getInt("to_x");

        translateSpeed = properties.getLong("translate_speed");
        // 备份水平运动速度，便于暂停后恢复
        baseSpeed = translateSpeed;
        rotation = properties.getLong("rotate");
        rotateSpeed = properties.getLong("rotate_speed");

        imageWidth = properties.getInt("image_width");
        imageHeight = properties.getInt("image_height");
        viewWidth = properties.getInt("view_width");

        animateMode = properties.getInt("animate_mode");

        this.bitmap = bitmap;

        if (properties.containsKey("vp_position_x")) {
            positionX = properties.getInt("vp_position_x");
        } else {
            positionX = fromX;
        }

        positionY = fromY;
    }

    public void draw(Canvas canvas, Matrix matrix) {

        if (bitmap != null && state != ElementState.STATE_HIDE) {

            switch (animateMode) {
                case 0:
                    drawBitmapAt(canvas, matrix, positionX, positionY, rotation);
                    break;
                case 1:
                    int i = 0;
                    // Tiles copies rightward from positionX up to the view edge, e.g. x -30, image
                    // width 400 and view width 1080 draw at -30, 370 and 770.
                    while (positionX + imageWidth * i < viewWidth) {
                        drawBitmapAt(canvas, matrix, positionX + imageWidth * i, positionY,
                                rotation);
                        i += 1;
                    }
                    break;
            }
        }
    }

    /**
     * The matrix is shared by every element, but setTranslate resets it on each call, so no
     * transform carries over from the previous element.
     */
    private void drawBitmapAt(Canvas canvas, Matrix matrix, float x, float y, float rotation) {
        canvas.save();
        // 先在以自身左上角为原点移动位置
        matrix.setTranslate(-imageWidth / 2, -imageHeight / 2);
        // 在移动后的基础上再旋转角度
        matrix.postRotate(this.rotation);
        // 将之前的移动和旋转的基础上再偏移到指定的位置
        matrix.postTranslate(imageWidth / 2 + x, imageHeight / 2 + y);
        // 绘制图片
        canvas.drawBitmap(bitmap, matrix, null);
        canvas.restore();
    }

    public void advance(float interval) {
        this.positionX += translateSpeed * interval;
        // Wraps only in the direction of travel, e.g. with speed -50 and to_x -100, once x drops
        // below -100 it jumps back to from_x.
        if ((positionX > toX && translateSpeed > 0) || (positionX < toX && translateSpeed < 0)) {
            positionX = fromX;
        }
        rotation = (rotation + rotateSpeed * interval) % 360;
    }

    /**
     * HIDE leaves the speed untouched; the manager advances only elements in MOVE.
     */
    public void setState(ElementState state) {
        previousState = this.state;
        this.state = state;

        if (previousState == null) {
            previousState = this.state;
        }

        switch (state) {
            case  STATE_PAUSE :
                // 已暂停时不覆盖备份的速度
                if (translateSpeed != 0f) {
                    baseSpeed = translateSpeed;
                }
                translateSpeed = 0f;
                break;
            case STATE_MOVE :
                translateSpeed = baseSpeed;
                break;
        }
    }

    public ElementState getState() {
        return state;
    }
}
