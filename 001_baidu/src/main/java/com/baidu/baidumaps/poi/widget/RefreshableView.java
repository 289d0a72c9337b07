/*
 * Implements pull-to-refresh for a vertical layout whose child at index 0 is a header hidden by a
 * negative top margin, and whose child at index 1 is the scrollable content. onInterceptTouchEvent
 * takes over a downward drag only when the content is scrolled to its top. onTouchEvent then moves
 * the header by changing its top margin. On release the header either settles at margin 0 and
 * notifies the listener, or scrolls back out of sight. The Scroller drives those animations
 * through computeScroll, and finishRefresh hides the header again.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

public class RefreshableView extends LinearLayout {
    private View header;
    /**
     * Raw screen Y of the previous touch event. onInterceptTouchEvent and onTouchEvent share it,
     * so each move is measured against the last event rather than the down point.
     */
    private int lastY;
    private Context context;
    private OnRefreshListener2 refreshListener;
    private Scroller scroller;
    private TextView hintText;
    private ProgressBar progressBar;
    private ImageView indicator;
    /**
     * Turns the arrow to 180 degrees once the header is pulled past margin 0, and rotateDown turns
     * it back. The indicator's current animation is compared with these two objects to tell which
     * way the arrow points.
     */
    private Animation rotateUp;
    private Animation rotateDown;
    /**
     * Top margin, in pixels, at which the header is fully hidden. Its negation is also the
     * header's height, so -100 places a 100-pixel header exactly above the content.
     */
    private int hiddenTopMargin = -100;

    private boolean dragging = false;

    private boolean refreshEnabled = true;

    // 是否正在刷新
    private boolean refreshing = false;

    final static Interpolator interpolator = new LinearInterpolator();

    public RefreshableView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public interface OnRefreshListener2 {
        public void onRefresh(RefreshableView view);
    }

    /**
     * Builds the header with height -hiddenTopMargin and top margin hiddenTopMargin, and adds it
     * first. It therefore sits at index 0 and any child added later starts at index 1, which
     * isListAtTop relies on.
     */
    private void initView() {
        scroller = new Scroller(context);
        header = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, null);
        indicator = (ImageView) header.findViewById(R.id.indicator);
        progressBar = (ProgressBar) header.findViewById(R.id.progress);
        hintText = (TextView) header.findViewById(R.id.refresh_hint);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, -hiddenTopMargin);
        lp.topMargin = hiddenTopMargin;
        lp.gravity = Gravity.CENTER;
        addView(header, lp);

        rotateUp = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setInterpolator(interpolator);
        rotateUp.setDuration(150);
        // setFillAfter keeps the arrow at its end angle after the 150 ms turn instead of letting
        // it snap back.
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setInterpolator(interpolator);
        rotateDown.setDuration(150);
        rotateDown.setFillAfter(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = y - lastY;
                LayoutParams lp = (LayoutParams) header.getLayoutParams();
                // An upward move while the header is already fully hidden returns false, so
                // dragging never pushes the header above its hidden position.
                if (dy < 0 && lp.topMargin <= hiddenTopMargin) {
                    return false;
                }
                if ((dy < 6 && dy > -1) || !dragging) {

                    moveHeader(dy);
                }
                lastY = y; // 总是记录本次事件的纵坐标
                break;
            case MotionEvent.ACTION_UP:
                onRelease();
                break;
        }
        return true;
    }

    /**
     * Chooses the outcome from the current margin. Above 0 means the full header was pulled out,
     * so it refreshes. Between hiddenTopMargin and 0, for example -60, it hides again. At exactly
     * 0 or at hiddenTopMargin nothing is started.
     */
    private void onRelease() {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        if (lp.topMargin > 0)
            scrollToRefreshing();
        else if (lp.topMargin < 0 && lp.topMargin > hiddenTopMargin)
            scrollBack();
    }

    private void scrollBack() {
        scroller.startScroll(0, 0, 0, hiddenTopMargin);
        invalidate();
    }

    /**
     * Animates the margin from its current value to 0, for example from 30 by -30, leaving the
     * header fully visible while the refresh runs. The listener is called at once, before the
     * animation has played.
     */
    private void scrollToRefreshing() {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        int topMargin = lp.topMargin;
        scroller.startScroll(0, topMargin, 0, -topMargin);
        invalidate();
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
            refreshing = true;
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while a Scroller run is in progress. Each frame copies the
        // current Y into the header's top margin and invalidates again, so the framework calls
        // back for the next frame.
        if (scroller.computeScrollOffset()) {
            int curY = scroller.getCurrY();
            LayoutParams lp = (LayoutParams) header.getLayoutParams();
            // Clamps at hiddenTopMargin so no frame can move the header further up than its hidden
            // position.
            int topMargin = Math.max(curY, hiddenTopMargin);
            lp.topMargin = topMargin;
            header.setLayoutParams(lp);
            header.invalidate();
            invalidate();
        }
    }

    /**
     * Adds half the finger movement to the margin as drag resistance: from -100, a 40-pixel pull
     * gives -80. Each call also resets the header to its pull hint, with the arrow shown and the
     * progress bar gone.
     */
    private void moveHeader(int moveY) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        float topMargin = lp.topMargin;
        float offset = moveY * 0.5f;
        topMargin += offset;
        int newTopMargin = (int) topMargin;
        lp.topMargin = newTopMargin;
        header.setLayoutParams(lp);
        header.invalidate();
        invalidate();
        hintText.setVisibility(VISIBLE);
        indicator.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        hintText.setText("下拉进行页面刷新");
        if (lp.topMargin > 0) { // 拉过头了
            // Starts the upward turn only when the arrow is idle or pointing down, so repeated
            // move events past 0 do not restart it.
            if (indicator.getAnimation() == null || rotateDown == indicator.getAnimation())
                indicator.startAnimation(rotateUp);

        } else if (rotateUp == indicator.getAnimation()) {
            // Below 0, the arrow is turned back only if it was last turned up.
            indicator.startAnimation(rotateDown);
        }
    }

    public void setOnRefreshListener(OnRefreshListener2 listener) {
        refreshListener = listener;
    }

    /**
     * Clears the arrow animation and starts a Scroller run from the current margin. Callers invoke
     * this when their refresh work is done, after which isRefreshing reports false.
     */
    public void finishRefresh() {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        int topMargin = lp.topMargin;
        indicator.clearAnimation();
        indicator.setVisibility(View.VISIBLE);
        scroller.startScroll(0, topMargin, 0, hiddenTopMargin);
        invalidate();
        refreshing = false;
    }

    /**
     * Returns true only for a move of more than 6 pixels downward since the previous event while
     * the content is at its top. From then on the gesture goes to onTouchEvent. A down event only
     * records its Y coordinate.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getRawY();
                int dy = y - lastY;
                lastY = y;
                if (dy > 6 && isListAtTop()) {
                    intercept = true;
                }
                break;
        }
        return intercept;
    }

    /**
     * Child 1 is the content view. A ListView is at its top when position 0 is the first visible
     * item and its view sits within 3 pixels of the list's top padding. A ScrollView is at its top
     * when scrollY is 0. Any other child type, or no content child, counts as not at the top,
     * which keeps interception off.
     */
    private boolean isListAtTop() {
        if (getChildCount() > 1) {
            View childView = getChildAt(1);
            if (childView instanceof ListView) {

                View firstChild = ((ListView) childView).getChildAt(0);
                // 列表为空时视为已在顶部
                if (firstChild == null) {
                    return true;
                }
                int firstTop = firstChild.getTop();
                int paddingTop = ((ListView) childView).getListPaddingTop();

                return Math.abs(firstTop - paddingTop) < 3
                        && ((ListView) childView).getFirstVisiblePosition() == 0;
            } else if (childView instanceof ScrollView) {
                return ((ScrollView) childView).getScrollY() == 0;
            }
        }
        return false;
    }

}
