package com.baidu.mapframework.widget.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可翻页的列表：下拉到上一页，上拉到下一页
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    /**
     * 当前是第 page 页，提示文字中的页码随之改变
     */
    public void setCurPageText(int page) {
        getHeaderLayout().setCurpage(page);
        getFooterLayout().setCurpage(page);
    }

    @Override
    protected boolean isReadyForPullDown() {
        if (mRefreshableView.getCount() == 0) {
            return true;
        }
        View first = mRefreshableView.getChildAt(0);
        return mRefreshableView.getFirstVisiblePosition() == 0 && first != null
                && first.getTop() >= mRefreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        int count = mRefreshableView.getCount();
        if (count == 0) {
            return true;
        }
        View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
        return mRefreshableView.getLastVisiblePosition() == count - 1 && last != null
                && last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }
}
