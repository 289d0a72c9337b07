/*
 * Scrolls its text vertically, credits style. A linear Scroller installed as the TextView's
 * scroller moves the content from below the visible area until the last line passes the top. run()
 * re-posts itself and restarts the scroll each time it finishes, so the text loops while looping
 * is true.
 */
package com.baidu.baidumaps.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class ScrollingTextView extends TextView implements Runnable {

    private float pixelsPerMs = 15f;
    private Scroller scroller;
    private boolean looping = true;

    public ScrollingTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initScroller(context);
    }

    private void initScroller(Context context) {
        scroller = new Scroller(context, new LinearInterpolator());
        setScroller(scroller);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Starting only when the scroller is idle keeps relayouts from restarting a scroll in
        // progress.
        if (scroller.isFinished())
            startScrollAnimation();
    }

    private void startScrollAnimation() {
        int height = getHeight();
        int innerHeight = height - getPaddingBottom() - getPaddingTop();
        int lineHeight = getLineHeight();
        // Example: inner height 100 and 5 lines of 20 px give scrollHeight 200, start y -100, end
        // y 100, and duration 200 × 15 = 3000 ms.
        int scrollHeight = innerHeight + (getLineCount() * lineHeight);
        int duration = (int) (scrollHeight * pixelsPerMs);
        int startY = innerHeight * -1;
        int dx = 0;
        int dy = scrollHeight;
        scroller.startScroll(dx, startY, dx, dy, duration);
        if (looping)
            post(this);
    }

    @Override
    public void run() {
        if (scroller.isFinished())
            startScrollAnimation();
        else
            post(this);
    }

}
