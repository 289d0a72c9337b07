/*
 * A HorizontalScrollView that passes each scroll change to an optional listener, classified by the
 * new left offset, before the base class handles it.
 */
package com.baidu.components.monitor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SelfHorizontalScrollView extends HorizontalScrollView {

    private ScrollListener scrollListener;

    public SelfHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SelfHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfHorizontalScrollView(Context context) {
        super(context);
    }

    /**
     * Tells the listener whether the view is at the start, at the end or in between.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if(scrollListener != null) {
            // Start is tested first, so at offset 0 content no wider than the view reports start,
            // never end.
            if(l == 0) {
                scrollListener.onScrollStart();
            } else {
                // The end means the visible right edge has reached the content width. With width
                // 300 and range 800, any offset of 500 or more fires onScrollEnd.
                if(getWidth() + l >= computeHorizontalScrollRange()) {
                    scrollListener.onScrollEnd();
                } else {
                    scrollListener.onScrolling();
                }
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollListener(ScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    public interface ScrollListener {
        public void onScrollStart();
        public void onScrolling();
        public void onScrollEnd();
    }

}
