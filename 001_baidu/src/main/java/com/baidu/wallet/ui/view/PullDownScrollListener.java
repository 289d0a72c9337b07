/*
 * Feeds list scroll positions into PullDownListView and calls its onLoadMore when a scroll nears
 * the end of the list.
 */
package com.baidu.wallet.ui.view;

import android.widget.AbsListView;

/**
 * Starts load more after scrolling. lastVisibleItem holds the first visible position plus the
 * visible count.
 */
class PullDownScrollListener implements AbsListView.OnScrollListener {

    final PullDownListView pullDownListView;

    PullDownScrollListener(PullDownListView pulldownlistview) {
        this.pullDownListView = pulldownlistview;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.pullDownListView.totalItemCount = totalItemCount;
        this.pullDownListView.visibleItemCount = visibleItemCount;
        // The end check adds visibleItemCount again, so it effectively looks one screen past the
        // last visible row.
        this.pullDownListView.lastVisibleItem = (firstVisibleItem + visibleItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // Example: first visible 10, 5 visible and 20 items give 15 + 5 = 20, so loading
                // starts one screen before the last row shows. Fling state is ignored, and
                // onLoadMore repeats its own guards.
                if ((!this.pullDownListView.isLoadingMore) && (this.pullDownListView.lastVisibleItem + this.pullDownListView.visibleItemCount >= this.pullDownListView.totalItemCount))
                    this.pullDownListView.onLoadMore();
                return ;
            case SCROLL_STATE_TOUCH_SCROLL:
                if ((!this.pullDownListView.isLoadingMore) && (this.pullDownListView.lastVisibleItem + this.pullDownListView.visibleItemCount >= this.pullDownListView.totalItemCount))
                    this.pullDownListView.onLoadMore();
               return;
        }
    }
}
