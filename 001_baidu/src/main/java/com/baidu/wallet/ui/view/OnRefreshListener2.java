/*
 * Callbacks PullDownListView fires when a pull refresh starts and when more rows are wanted.
 */
package com.baidu.wallet.ui.view;

public abstract interface OnRefreshListener2 {
    
    public abstract void onRefresh();

    public abstract void onLoadMore();
}
