package com.baidu.wallet.ui.view;

import android.widget.AbsListView;

/**
 * Starts load more after scrolling. Per the code, firstVisibleItem holds the visible count and
 * lastVisibleItem holds first position plus count.
 */
class PullDownScrollListener implements AbsListView.OnScrollListener {

    final PullDownListView pullDownListView;

    PullDownScrollListener(PullDownListView pulldownlistview) {
        this.pullDownListView = pulldownlistview;
    }

    @Override
    public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
        this.pullDownListView.totalItemCount = paramInt3;
        this.pullDownListView.firstVisibleItem = paramInt2;
        this.pullDownListView.lastVisibleItem = (paramInt1 + paramInt2);
    }

    @Override
    public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
        switch (paramInt) {
            case SCROLL_STATE_IDLE:
                // The same check runs for idle and touch scroll; onLoadMore itself ignores calls
                // while loading.
                if ((!this.pullDownListView.isLoadingMore) && (this.pullDownListView.lastVisibleItem + this.pullDownListView.firstVisibleItem >= this.pullDownListView.totalItemCount))
                    this.pullDownListView.onLoadMore();
                return ;
            case SCROLL_STATE_TOUCH_SCROLL:
                if ((!this.pullDownListView.isLoadingMore) && (this.pullDownListView.lastVisibleItem + this.pullDownListView.firstVisibleItem >= this.pullDownListView.totalItemCount))
                    this.pullDownListView.onLoadMore();
               return;
        }
    }
}
