package com.baidu.baidumaps.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text label on a rounded, filled background, such as a subway line badge or a time capsule.
 */
public class RoundCornerTextView extends TextView {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public RoundCornerTextView(Context context, String text) {
        super(context);
        setText(text);
        setTextColor(Color.WHITE);
        fillPaint.setColor(Color.GRAY);
    }

    public RoundCornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.GRAY);
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        super.onDraw(canvas);
    }
}
