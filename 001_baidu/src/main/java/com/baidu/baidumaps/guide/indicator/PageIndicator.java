package com.baidu.baidumaps.guide.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.baidumaps.guide.state.StageEvent;

import de.greenrobot.event.EventBus;

/**
 * A row of dots under the guide pager, one a page, the current one filled. It follows the pager
 * through StageEvent while the guide is resumed.
 */
public class PageIndicator extends View {

    private ViewPager viewPager;
    private int current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageIndicator(Context context) {
        super(context);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        current = viewPager.getCurrentItem();
        invalidate();
    }

    public void onResume() {
        EventBus.getDefault().register(this);
    }

    public void onPause() {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(StageEvent event) {
        current = event.getStage();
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
