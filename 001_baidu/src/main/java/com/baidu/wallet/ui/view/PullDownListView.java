/*
 * Hosts a ListView below a header bar and lets the user drag the header down to trigger a refresh,
 * while a footer row drives load-more paging. Touches pass through dispatchTouchEvent into a
 * GestureDetector whose onScroll moves header and list together via pullHeader, and onLayout
 * places both from headerTop. Releasing calls finishPull, which has ScrollerRunnable animate the
 * header either to top 0, where offsetHeader calls startRefreshing and the listener's onRefresh,
 * or back to hidden at -MAX_PADDING. refreshState is shared with ScrollerRunnable, and callers end
 * a cycle with onRefreshComplete or onLoadMoreComplete to leave the loading state.
 */
package com.baidu.wallet.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PullDownListView extends FrameLayout implements GestureDetector.OnGestureListener, Animation.AnimationListener {

    /**
     * refreshState values: -1 idle, 0 loading (refresh or load more), 1 header collapsing, 2
     * header scrolling to its refresh position.
     */
    public static final int STATE_SCROLL_TO_REFRESH = 2;

    public static final int STATE_SCROLL_TO_CLOSE = 1;

    /**
     * Package-visible so ScrollerRunnable can return a finished collapse to STATE_INVALID;
     * STATE_LOADING also routes release touches to the list in dispatchTouchEvent.
     */
    int refreshState = STATE_INVALID;

    public static final int STATE_LOADING = 0;

    public static final int STATE_INVALID = -1;

    /**
     * Header height in pixels; static, so each constructor overwrites it from a dimension resource
     * for all instances. The header is hidden when its top equals -MAX_PADDING.
     */
    public static int MAX_PADDING = 90;

    public ListView mListView;

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");//时间格式

    private OnRefreshListener2 refreshListener;

    private View refreshBar;//刷新的偏移布局

    private ImageView arrowImage;

    private TextView tipTitle;

    private TextView tipTime;

    private View footerView;

    public boolean isLoadingMore = false;//正在加载更多

    /**
     * These three are written by PullDownScrollListener on each list scroll.
     */
    int totalItemCount = 0;

    int lastVisibleItem = 0;

    int visibleItemCount = 0;

    public boolean hasMoreData = true;//尚有更多数据

    private ImageView progressBar;

    /**
     * Lowest top the animated scroll may take the header to: 0 when scrolling to refresh,
     * -MAX_PADDING when collapsing.
     */
    private int topLimit;

    /**
     * Y of the previous touch event; deltaY in dispatchTouchEvent is positive when the finger
     * moves up.
     */
    private float lastTouchY;

    private AbsListView.OnScrollListener scrollListener = new PullDownScrollListener(this);

    /**
     * 是否已经翻转
     */
    private boolean arrowFlipped = false;

    /**
     * 手势识别
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), this);

    /**
     * 滚动类
     */
    private ScrollerRunnable scrollerRunnable = new ScrollerRunnable(this);

    //偏移量
    private int headerTop;

    /**
     * Header top at the previous updateHeaderState call, used to detect when the top crosses 0 so
     * each arrow flip runs once per crossing.
     */
    private int lastHeaderTop;

    private Animation rotateUpAnimation;

    private Animation rotateDownAnimation;

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Long press is off so a finger held still before dragging still gets onScroll callbacks.
        gestureDetector.setIsLongpressEnabled(false);
        MAX_PADDING = (int) ResourceUtil.getDimension(context, "bd_wallet_header_max_padding");
        // Start with the header fully hidden above the list.
        headerTop = -MAX_PADDING;
        lastHeaderTop = -MAX_PADDING;
        rotateUpAnimation = AnimationUtils.loadAnimation(getContext(), ResourceUtil.getAnimId(context, "bd_wallet_rotate_up"));
        // setFillAfter keeps the arrow rotated until onAnimationEnd swaps in the matching image.
        rotateUpAnimation.setFillAfter(true);
        rotateUpAnimation.setAnimationListener(this);
        rotateDownAnimation = AnimationUtils.loadAnimation(getContext(), ResourceUtil.getAnimId(context, "bd_wallet_rotate_down"));
        rotateDownAnimation.setFillAfter(true);
        rotateDownAnimation.setAnimationListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mListView = (ListView) findViewById(ResourceUtil.getViewId(getContext(), "bd_wallet_trans_records"));
        refreshBar = findViewById(ResourceUtil.getViewId(getContext(), "bd_wallet_refresh_bar"));

        progressBar = (ImageView) refreshBar.findViewById(ResourceUtil.getViewId(getContext(),
                "bd_wallet_progress_bar"));

        footerView = LayoutInflater.from(getContext()).inflate(
                ResourceUtil.getLayoutId(getContext(), "bd_wallet_load_more"), null);

        // The footer is added once here and later shown or hidden by changing its height, not by
        // removing it.
        mListView.addFooterView(footerView);
        mListView.setOnScrollListener(scrollListener);

        tipTitle = (TextView) refreshBar.findViewById(ResourceUtil.getViewId(getContext(), "bd_wallet_tip_title"));
        tipTime = (TextView) refreshBar.findViewById(ResourceUtil.getViewId(getContext(), "bd_wallet_tip_time"));
        arrowImage = (ImageView) refreshBar.findViewById(ResourceUtil.getViewId(getContext(), "bd_wallet_tip_img"));

        //init time
        Date date = Calendar.getInstance().getTime();
        LogUtil.d("date = " + date.toString());
        // The time label starts with the current time, formatted as month-day hour:minute.
        tipTime.setText(String.format(ResourceUtil.getString(getContext(), "bd_wallet_refresh_time"),
                dateFormat.format(date)));
    }

    public void showLoadMoreView() {
        if (footerView != null) {
            ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            footerView.setLayoutParams(layoutParams);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadMoreView() {
        if (footerView != null) {
            ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
            // Height 0 as well as GONE so the footer row takes no space in the list.
            layoutParams.height = 0;
            footerView.setLayoutParams(layoutParams);
            footerView.setVisibility(View.GONE);
        }
    }

    public void revertFooterView() {
        hideLoadMoreView();
    }

    final void offsetHeader(float offsetY) {
        // Scrolling up while already hidden moves nothing.
        if (offsetY > 0.0f && refreshBar.getTop() == -MAX_PADDING) {
            headerTop = -MAX_PADDING;
        } else {
            // Clamp so the animation stops exactly at topLimit: top 20, offset 50 and limit 0 give
            // offset 20 and top 0.
            if (refreshBar.getTop() - offsetY < topLimit) {
                offsetY = refreshBar.getTop() - topLimit;
            }
            // Header and list move by the same amount so the list stays right under the header.
            refreshBar.offsetTopAndBottom((int) (-offsetY));
            mListView.offsetTopAndBottom((int) (-offsetY));
            headerTop = refreshBar.getTop();
            // Reaching 0 while scrolling to refresh starts the refresh; startRefreshing sets
            // STATE_LOADING, so later frames at 0 do not call it again.
            if (topLimit == 0 && refreshBar.getTop() == 0) {
                if (refreshState == STATE_SCROLL_TO_REFRESH) {
                    startRefreshing();
                }
            }
            invalidate();
            updateHeaderState();
        }
    }

    /**
     * 刷新头部
     */
    private boolean pullHeader(float y) {
        boolean handled;
        handled = false;
        // y is the halved gesture distance, positive when the finger moves up; the header moves by
        // -y.
        int headerTop = refreshBar.getTop();
        // Pushing up with the header hidden is left to the list, and false is returned.
        if (y > 0.0f && headerTop == -MAX_PADDING) {
            this.headerTop = -MAX_PADDING;
        } else {
            // This test reduces to loading with y <= 0: during a refresh a downward pull may only
            // bring the header to top 0, so top -30 with y -50 clamps y to -30. Other cases move
            // freely.
            if (refreshState == STATE_LOADING && (refreshState != STATE_LOADING || !(y > 0.0f))) {
                if (refreshState == STATE_LOADING && y < 0.0f && headerTop <= 0) {
                    if (headerTop > y) {
                        y = headerTop;
                    }
                    refreshBar.offsetTopAndBottom((int) (-y));
                    mListView.offsetTopAndBottom((int) (-y));
                    this.headerTop = refreshBar.getTop();
                }
            } else {
                refreshBar.offsetTopAndBottom((int) (-y));
                mListView.offsetTopAndBottom((int) (-y));
                this.headerTop = refreshBar.getTop();
            }
            // 头部不能高于 -MAX_PADDING
            if (y > 0.0f && refreshBar.getTop() <= -MAX_PADDING) {
                // Undo any overshoot past the hidden position; handled stays false, so
                // dispatchTouchEvent passes the move to the list.
                float offset = -MAX_PADDING - refreshBar.getTop();
                refreshBar.offsetTopAndBottom((int) offset);
                mListView.offsetTopAndBottom((int) offset);
                this.headerTop = refreshBar.getTop();
            } else {
                handled = true;
            }
            updateHeaderState();//更新头部的状态，根据滑动的距离是否过了头部的下边界
            invalidate();
        }
        return handled;
    }

    /**
     * 更新头部状态
     */
    private void updateHeaderState() {
        // Labels and arrow stay frozen while loading.
        if (refreshState != STATE_LOADING) {
            // Below 0 asks to pull further, above 0 asks to release; a top of exactly 0 changes
            // neither.
            if (refreshBar.getTop() < 0) {
                progressBar.setVisibility(View.INVISIBLE);
                tipTitle.setVisibility(View.VISIBLE);
                tipTitle.setText(ResourceUtil.getStringId(getContext(), "bd_wallet_refresh_pull_down"));
                // 箭头从下面变道小于原始位置，应该向上翻转
                if (lastHeaderTop >= 0) {
                    arrowFlipped = true;
                    arrowImage.startAnimation(rotateUpAnimation);
                }
            } else if (refreshBar.getTop() > 0) {
                tipTitle.setVisibility(View.VISIBLE);
                tipTitle.setText(ResourceUtil.getStringId(getContext(), "bd_wallet_refresh_release"));
                progressBar.setVisibility(View.INVISIBLE);
                arrowImage.setVisibility(View.VISIBLE);
                if (lastHeaderTop <= 0) {
                    arrowFlipped = false;
                    arrowImage.startAnimation(rotateDownAnimation);
                }
            }
        }
        lastHeaderTop = refreshBar.getTop();
    }

    /**
     * 结束下滑刷新
     */
    private boolean finishPull() {
        // A top above 0 means the header was pulled past its full height, so refresh; otherwise
        // hide it again.
        if (refreshBar.getTop() > 0) {
            scrollToUpdate(false);
        } else {
            collapseHeader();
        }
        invalidate();
        return false;
    }

    private void collapseHeader() {
        topLimit = -MAX_PADDING;
        // Moves up by the full height; starting at or below 0, offsetHeader's clamp stops it
        // exactly at -MAX_PADDING.
        scrollerRunnable.startScroll(MAX_PADDING, 300);
    }

    /**
     * 开始更新数据
     */
    public void scrollToUpdate(boolean needImmediate) {
        // With or without needImmediate the distance equals the current top, so the header lands
        // at 0: top 60 scrolls 60 px, and a hidden header scrolls down by its full height.
        refreshState = STATE_SCROLL_TO_REFRESH;
        topLimit = 0;
        scrollerRunnable.startScroll(refreshBar.getTop(), 300);
    }

    /**
     * 开始刷新
     */
    private void startRefreshing() {
        // Entered only from offsetHeader when the header lands at 0 in STATE_SCROLL_TO_REFRESH.
        refreshState = STATE_LOADING;
        tipTitle.setText(ResourceUtil.getStringId(getContext(), "bd_wallet_refresh_loading"));
        progressBar.setVisibility(View.VISIBLE);
        arrowImage.setVisibility(View.INVISIBLE);
        if (refreshListener != null) {
            //开始刷新回调
            refreshListener.onRefresh();
        }
    }

    /**
     * 停止刷新,并更新显示时间
     */
    public void onRefreshComplete() {
        // The no-argument form also updates the last-refreshed time shown in the header.
        onRefreshComplete(null);
        arrowImage.setVisibility(View.VISIBLE);
        tipTime.setText(String.format(ResourceUtil.getString(getContext(), "bd_wallet_refresh_time"),
                dateFormat.format(Calendar.getInstance().getTime())));
    }

    /**
     * 停止刷新
     */
    public void onRefreshComplete(String stateMsg) {
        // ScrollerRunnable turns STATE_SCROLL_TO_CLOSE into STATE_INVALID once the collapse
        // animation ends.
        refreshState = STATE_SCROLL_TO_CLOSE;
        collapseHeader();
    }

    /**
     * 加载更多
     */
    public void onLoadMore() {
        // Runs only when not already loading, more data remains and a listener is set. It shares
        // STATE_LOADING with refresh, so onLoadMoreComplete is what resets it.
        if (!isLoadingMore && hasMoreData && refreshListener != null) {
            refreshState = STATE_LOADING;
            TextView loadmore = (TextView) footerView.findViewById(ResourceUtil.getViewId(getContext(), "bd_wallet_loadmore_text"));
            loadmore.setText(ResourceUtil.getString(getContext(), "bd_wallet_refresh_loading"));
            View progress = footerView.findViewById(ResourceUtil.getViewId(getContext(), "bd_wallet_progress_footer"));
            progress.setVisibility(View.VISIBLE);
            showLoadMoreView();
            isLoadingMore = true;
            refreshListener.onLoadMore();
        }
    }

    public void onNoMore() {
        if (footerView != null) {
            TextView loadmore = (TextView) footerView.findViewById(ResourceUtil.getViewId(getContext(),
                    "bd_wallet_loadmore_text"));
            // Shows the footer with the no-more text and no progress; hasMoreData is left
            // unchanged.
            loadmore.setText(ResourceUtil.getString(getContext(), "bd_wallet_no_more"));
            View progress = footerView.findViewById(ResourceUtil.getViewId(getContext(),
                    "bd_wallet_progress_footer"));
            progress.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            footerView.setLayoutParams(layoutParams);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    public void onLoadMoreError(String error) {
        if (footerView != null) {
            TextView loadmore = (TextView) footerView.findViewById(ResourceUtil.getViewId(getContext(), "bd_wallet_loadmore_text"));
            // The given error text replaces the footer label.
            loadmore.setText(error);
            View progress = footerView.findViewById(ResourceUtil.getViewId(getContext(), "bd_wallet_progress_footer"));
            progress.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            footerView.setLayoutParams(layoutParams);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    public void onLoadMoreComplete(String stateMsg) {
        // Back to idle so release touches and header pulls behave normally again.
        refreshState = STATE_INVALID;
    }

    public void onLoadMoreComplete() {
        onLoadMoreComplete(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        float eventY = ev.getY();
        boolean isDown = true;
        // The detector sees every event first; its result says whether onScroll moved the header.
        boolean onTouchEvent = gestureDetector.onTouchEvent(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Down always reaches the children so a tap or list scroll can begin.
                super.dispatchTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = lastTouchY - eventY;
                lastTouchY = eventY;
                // No header drag and header hidden: an ordinary list move.
                if (!onTouchEvent && refreshBar.getTop() == -MAX_PADDING) {
                    isDown = super.dispatchTouchEvent(ev);
                } else if (onTouchEvent) {
                    // While the header is pulled out and the finger moves down, children get a
                    // cancel so the list does not also scroll or keep an item pressed.
                    if (mListView.getTop() > 0 && deltaY < 0) {
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                boolean listViewAction = false;
                if (eventY >= mListView.getTop() && eventY <= mListView
                        .getBottom()) {
                    listViewAction = true;
                }
                // The list gets the release only if no header drag happened, the header is hidden
                // and the point lies over the list, or a load is running; otherwise finishPull
                // settles the header.
                if ((!onTouchEvent && refreshBar.getTop() == -MAX_PADDING && listViewAction)
                        || refreshState == STATE_LOADING) {
                    super.dispatchTouchEvent(ev);
                } else {
                    finishPull();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles the header like a release.
                finishPull();
                super.dispatchTouchEvent(ev);
                break;
        }
        // True unless the list rejected an ordinary move.
        return isDown;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // The header is MAX_PADDING tall at headerTop and the list follows right below at full
        // height, so headerTop -90 with MAX_PADDING 90 puts the list at 0.
        refreshBar.layout(0, headerTop, width, headerTop + MAX_PADDING);
        mListView.layout(0, headerTop + MAX_PADDING, width, headerTop + height + MAX_PADDING);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean handled = false;
        View childAt = mListView.getChildAt(0);
        // The list counts as at its top when empty, or when its first child is position 0 and
        // flush with the top.
        boolean listViewAction = mListView.getCount() == 0 ||
                (childAt != null && childAt.getTop() == 0 && mListView
                        .getFirstVisiblePosition() == 0);
        // A pull down at the list top, or any move while the header shows; the distance is halved
        // so the header trails the finger.
        if ((distanceY < 0 && listViewAction)
                || refreshBar.getTop() > -MAX_PADDING) {
            handled = pullHeader(distanceY / 2);
        }
        return handled;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    public void setOnRefreshListener(OnRefreshListener2 listener) {
        refreshListener = listener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Swap in the image matching the arrow's new direction, then clear the animation that held
        // the rotation.
        arrowImage.setImageResource(ResourceUtil.getDrawableId(getContext(), arrowFlipped ? "bd_wallet_refresh_arrow" : "bd_wallet_refresh_arrow2"));
        arrowImage.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
