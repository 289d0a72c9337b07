package com.baidu.baidumaps.common.widget.StickyListHeader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * One list row: the item, with its section header above it when it opens a section, else the
 * divider.
 */
class WrapperView extends ViewGroup {

    View item;
    View header;
    private Drawable divider;
    private int dividerHeight;

    WrapperView(Context context) {
        super(context);
    }

    void update(View item, View header, Drawable divider, int dividerHeight) {
        if (this.item != item) {
            if (this.item != null) {
                removeView(this.item);
            }
            detach(item);
            this.item = item;
            addView(item);
        }
        if (this.header != header) {
            if (this.header != null) {
                removeView(this.header);
            }
            this.header = header;
            if (header != null) {
                detach(header);
                addView(header);
            }
        }
        this.divider = divider;
        this.dividerHeight = divider == null ? 0 : dividerHeight;
        setWillNotDraw(header != null || divider == null);
        requestLayout();
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private int itemTop() {
        return header != null ? header.getMeasuredHeight() : dividerHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (header != null) {
            header.measure(childWidth, unspecified);
        }
        item.measure(childWidth, unspecified);
        setMeasuredDimension(width, itemTop() + item.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        if (header != null) {
            header.layout(0, 0, width, header.getMeasuredHeight());
        }
        int top = itemTop();
        item.layout(0, top, width, top + item.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (header == null && divider != null) {
            divider.setBounds(0, 0, getWidth(), dividerHeight);
            divider.draw(canvas);
        }
    }
}
