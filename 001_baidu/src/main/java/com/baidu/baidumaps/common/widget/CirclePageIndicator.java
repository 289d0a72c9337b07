package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots for the pages of a ViewPager, the current page's dot filled. The owner of the pager
 * moves it with setCurrentItem.
 */
public class CirclePageIndicator extends View {

    private ViewPager viewPager;
    private int current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        current = viewPager.getCurrentItem();
        invalidate();
    }

    public void setCurrentItem(int item) {
        current = item;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        float left = (getWidth() - gap * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(left + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
