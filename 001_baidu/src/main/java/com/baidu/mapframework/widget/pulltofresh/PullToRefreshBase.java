package com.baidu.mapframework.widget.pulltofresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 可下拉、上拉刷新的容器：上下各有一个 LoadingLayout，平时隐藏。内容在顶部时下拉、在底部时
 * 上拉，提示区随手指拉开（阻尼为一半）；拉开超过提示区高度后松手即进入刷新，回调
 * OnRefreshListener，否则收回。刷新中不再响应拉动，直到 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final float FRICTION = 2.0f;
    private static final int REFRESH_HEIGHT_DP = 60;

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    protected T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;
    private final int mRefreshHeight;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private StateModeInfo.Mode mMode = StateModeInfo.Mode.PULL_DOWN_TO_REFRESH;
    /** 当前这次拉动的方向：PULL_DOWN_TO_REFRESH 或 PULL_UP_TO_REFRESH */
    private StateModeInfo.Mode mCurrentMode;
    private State mState = State.RESET;
    private OnRefreshListener<T> mOnRefreshListener;
    private float mInitialY;
    private boolean mIsBeingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);

        mHeaderLayout = new HeaderLoadingLayout(context, StateModeInfo.Mode.PULL_DOWN_TO_REFRESH, null);
        mFooterLayout = new FooterLoadingLayout(context, StateModeInfo.Mode.PULL_UP_TO_REFRESH, null);
        mRefreshableView = createRefreshableView(context, attrs);

        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容已在顶部，可以下拉 */
    protected abstract boolean isReadyForPullDown();

    /** 内容已在底部，可以上拉 */
    protected abstract boolean isReadyForPullUp();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(StateModeInfo.Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * 刷新结束：提示区在内容下一次布局之后收回。若同一次布局里列表变了大小，列表会留在原先的行上，
     * 调用方刚做的 setSelection（如新的一页回到顶部）就失效了
     */
    public void onRefreshComplete() {
        setState(State.RESET);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setPullHeight(0);
            }
        });
    }

    protected LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    protected LoadingLayout getFooterLayout() {
        return mFooterLayout;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == StateModeInfo.Mode.DISABLED || mState == State.REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                break;
            default:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    /**
     * 拉动超过 touch slop 且内容已到顶或到底时开始拖动
     */
    private void startDragIfPulled(MotionEvent event) {
        float dy = event.getY() - mInitialY;
        if (dy > mTouchSlop && mMode.canPullDown() && isReadyForPullDown()) {
            mCurrentMode = StateModeInfo.Mode.PULL_DOWN_TO_REFRESH;
            mIsBeingDragged = true;
        } else if (-dy > mTouchSlop && mMode.canPullUp() && isReadyForPullUp()) {
            mCurrentMode = StateModeInfo.Mode.PULL_UP_TO_REFRESH;
            mIsBeingDragged = true;
        }
    }

    /**
     * 内容没有接住的手势（如列表为空时）也由这里开始拖动
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == StateModeInfo.Mode.DISABLED || mState == State.REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mIsBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfPulled(event);
                    return true;
                }
                float dy = event.getY() - mInitialY;
                if (mCurrentMode == StateModeInfo.Mode.PULL_UP_TO_REFRESH) {
                    dy = -dy;
                }
                int height = Math.max(0, Math.round(dy / FRICTION));
                setPullHeight(height);
                setState(height >= mRefreshHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsBeingDragged) {
                    return false;
                }
                mIsBeingDragged = false;
                if (mState == State.RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
                    setPullHeight(mRefreshHeight);
                    setState(State.REFRESHING);
                    if (mOnRefreshListener != null) {
                        if (mCurrentMode == StateModeInfo.Mode.PULL_DOWN_TO_REFRESH) {
                            mOnRefreshListener.onPullDownToRefresh(this);
                        } else {
                            mOnRefreshListener.onPullUpToRefresh(this);
                        }
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    private LoadingLayout currentLayout() {
        return mCurrentMode == StateModeInfo.Mode.PULL_UP_TO_REFRESH ? mFooterLayout : mHeaderLayout;
    }

    private void setPullHeight(int height) {
        LoadingLayout shown = currentLayout();
        LoadingLayout hidden = shown == mHeaderLayout ? mFooterLayout : mHeaderLayout;
        setLayoutHeight(shown, height);
        setLayoutHeight(hidden, 0);
    }

    private static void setLayoutHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    private void setState(State state) {
        if (mState == state) {
            return;
        }
        mState = state;
        LoadingLayout layout = currentLayout();
        switch (state) {
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                break;
            default:
                mHeaderLayout.reset();
                mFooterLayout.reset();
                break;
        }
    }
}
