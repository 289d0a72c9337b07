/*
 * Draws the image normally, then overlays a coloured arc around the view's centre whose sweep
 * follows the angle given to setRouteAngle. The arc's rectangle and stroke paint are sized from
 * the view height against a 184-unit reference artwork, built lazily in onDraw and dropped on
 * every size change. The colour is chosen by how far the angle is from zero, and angles within
 * three degrees of zero draw no arc.
 */
package com.baidu.walknavi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CompassBgImageView extends ImageView {

    public CompassBgImageView(Context context) {
        super(context);

    }

    public CompassBgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompassBgImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    /**
     * Reference artwork measures: height 184, a 24-unit margin above and below the ring, and a
     * 10-unit ring stroke; runtime sizes scale by getHeight() / 184.
     */
    private static final float PIC_RELAVIVE_HEIGHT = 184.0f;
    private static final float PIC_RELAVIVE_LINE = 24.0f;
    /**  描边width  */
    private static final float STROKE_WIDTH = 10.0f;

    private static final int PAINT_COLOR_30 = 0xffa1d64d;
    private static final int PAINT_COLOR_60 = 0xfffd9532;
    private static final int PAINT_COLOR_90 = 0xfff14141;

    /**  图标需要转动的角度  */
    private int mRotateAngle;
    /**  画圆环的矩形  */
    private RectF mRectF;
    private Paint mPaint;

    public void setRouteAngle(int angle) {
        this.mRotateAngle = angle;
        postInvalidate();
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing both forces the next onDraw to rebuild them for the new size.
        mRectF = null;
        mPaint = null;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //只有真正有需要时进行初始化
        if (mRectF == null && getWidth() > 0 && getHeight() > 0) {

            // Example: height 368 gives a lineLength of 48 and a ring diameter of 368 - 96 = 272,
            // so the square is 272 wide and centred horizontally and vertically.
            float lineLength = getHeight() * PIC_RELAVIVE_LINE / PIC_RELAVIVE_HEIGHT;
            float garphLength = getHeight() - lineLength * 2;
            mRectF = new RectF((getWidth() - garphLength) / 2,(getHeight() - garphLength) / 2,(getWidth() + garphLength) / 2,(getHeight() + garphLength) / 2);

        }

        if (mPaint == null) {
            // Example: height 184 gives a stroke of 10 px, and height 368 gives 20 px; a zero
            // height gives a zero-width stroke that stays until the next size change.
            float paintWidth = getHeight() * STROKE_WIDTH / PIC_RELAVIVE_HEIGHT;
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(paintWidth);
            mPaint.setStyle(Paint.Style.STROKE);
        }

        // Angles from -3 to 3 draw nothing but the base image.
        if (mRotateAngle > 3 || mRotateAngle < -3) {


            if (mRotateAngle > 0) {

                // Bands by distance from zero either way round: under 30 (or over 330) uses the
                // first colour, under 60 (or over 300) the second, otherwise the third; for
                // example 45 and 320 both give PAINT_COLOR_60.
                if (mRotateAngle < 30 || mRotateAngle > 330) {
                    mPaint.setColor(PAINT_COLOR_30);
                } else if (mRotateAngle < 60 || mRotateAngle > 300) {
                    mPaint.setColor(PAINT_COLOR_60);
                } else {
                    mPaint.setColor(PAINT_COLOR_90);
                }
            } else {

                if (mRotateAngle > -30 || mRotateAngle < -330) {
                    mPaint.setColor(PAINT_COLOR_30);
                } else if (mRotateAngle > -60 || mRotateAngle < -300) {
                    mPaint.setColor(PAINT_COLOR_60);
                } else {
                    mPaint.setColor(PAINT_COLOR_90);
                }
            }

            float angle = mRotateAngle;
            //因为时左绕为正角度，右绕为负角度，为了方便，绘画时始终向右绘制，因此角度大于180时，用360 去减
            //相反，如果小于-180 时，用360 去加
            if (angle > 180) {
                // Example: 270 becomes -90, so a 90-degree arc is drawn the short way instead of a
                // 270-degree one.
                angle = angle - 360.0f;
            } else if (angle < -180) {
                angle = angle + 360.0f;
            }

            // A start of -90 is the top of the ring, because Canvas angles start at 3 o'clock and
            // grow clockwise; positive sweeps go clockwise and negative ones anticlockwise.
            canvas.drawArc(mRectF, -90, angle, false, mPaint);
        }

    }
}
