/*
 * Draws its image rotated about the view's centre by the last angle passed to setRouteAngle, and
 * draws as a plain ImageView when the angle is within one degree of zero or there is no drawable.
 */
package com.baidu.walknavi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 
 * 描述: 可选择方向的ImageView
 *
 */
public class CompassArrowImageView extends ImageView {
    /**
     * 图标需要转动的角度
     */
    private int mRotateAngle;

    public CompassArrowImageView(final Context context,
                                 final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public CompassArrowImageView(final Context context,
                                 final AttributeSet attrs) {
        super(context, attrs);
    }

    public CompassArrowImageView(final Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Angles of -1, 0 and 1 take the plain path; otherwise the drawable is drawn straight onto
        // the rotated canvas with its current bounds, so ImageView's image matrix is not applied
        // on that path.
        if (getDrawable() != null && (mRotateAngle > 1 || mRotateAngle < -1)) {
            canvas.save();
            canvas.rotate(mRotateAngle, getWidth() / 2, getHeight() / 2);
            getDrawable().draw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * 设置目标点角度
     *
     * @param angle
     */
    public void setRouteAngle(int angle) {
        mRotateAngle = angle;
        // postInvalidate may be called off the UI thread; the redraw still runs on the UI thread.
        postInvalidate();
    }
}
