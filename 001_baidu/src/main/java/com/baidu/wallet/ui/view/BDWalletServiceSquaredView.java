package com.baidu.wallet.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.baidu.wallet.cms.ConfigItem;

/**
 * The services as a grid of three columns (config style 2).
 */
public class BDWalletServiceSquaredView extends BaiduWalletServiceLayout {

    public BDWalletServiceSquaredView(Context context) {
        super(context, 3);
    }

    @Override
    protected TextView createItemView(ConfigItem item) {
        TextView view = super.createItemView(item);
        view.setOnTouchListener(new ServiceSquaredTouchListener(this));
        return view;
    }
}
