package com.baidu.wallet;

import android.view.View;

import com.baidu.wallet.cms.ConfigItem;

/**
 * 服务项点击后的处理
 */
public interface OnServiceItemClickListener {
    /**
     * 服务项点击
     * 
     * @param view 服务项视图
     * @param pos 服务项位置
     * @param item 点击所在的服务配置
     */
    void onItemClick(View view, int pos, ConfigItem item);
}
