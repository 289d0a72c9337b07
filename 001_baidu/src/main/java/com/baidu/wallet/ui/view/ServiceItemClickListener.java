/*
 * Click listener that forwards a tap to an OnServiceItemClickListener with the tag view, position
 * and config item captured at construction, not the clicked view. A null listener makes the click
 * do nothing.
 */
package com.baidu.wallet.ui.view;

import android.view.View;

import com.baidu.wallet.OnServiceItemClickListener;
import com.baidu.wallet.cms.ConfigItem;

class ServiceItemClickListener implements View.OnClickListener {

    final BaiduWalletServiceLayout layout;

    private final OnServiceItemClickListener clickListener;

    private final View tagView;

    private final int position;

    private final ConfigItem dataItem;

    ServiceItemClickListener(BaiduWalletServiceLayout baiduwalletservicelayout, OnServiceItemClickListener onserviceitemclicklistener, View tagView, int position, ConfigItem dataItem) {
        this.layout = baiduwalletservicelayout;
        this.clickListener = onserviceitemclicklistener;
        this.tagView = tagView;
        this.position = position;
        this.dataItem = dataItem;
    }

    @Override
    public void onClick(View view) {
        if (this.clickListener != null)
            this.clickListener.onItemClick(this.tagView, this.position, this.dataItem);
    }
}
