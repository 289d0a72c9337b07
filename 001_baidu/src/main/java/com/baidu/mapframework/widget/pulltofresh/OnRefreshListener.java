package com.baidu.mapframework.widget.pulltofresh;

import android.view.View;

/**
 * 用户拉过头并松手后回调；刷新结束时调用 onRefreshComplete
 */
public interface OnRefreshListener<V extends View> {
    void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

    void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
}
