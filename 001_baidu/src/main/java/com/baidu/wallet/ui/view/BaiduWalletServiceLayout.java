package com.baidu.wallet.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.OnServiceItemClickListener;
import com.baidu.wallet.cms.ConfigItem;
import com.baidu.wallet.cms.WalletConfigInfo;

/**
 * The wallet's services laid out in rows of the given number of columns, each named by its
 * config item; a tap reports the item to the listener.
 */
public class BaiduWalletServiceLayout extends LinearLayout {

    private final int columns;

    private WalletConfigInfo config;

    private OnServiceItemClickListener listener;

    public BaiduWalletServiceLayout(Context context, int columns) {
        super(context);
        this.columns = columns;
        setOrientation(VERTICAL);
    }

    public void setServiceConfig(WalletConfigInfo config) {
        this.config = config;
        build();
    }

    public void setOnItemClickListener(OnServiceItemClickListener listener) {
        this.listener = listener;
        build();
    }

    /**
     * The view of one service; subclasses add to it.
     */
    protected TextView createItemView(ConfigItem item) {
        TextView view = new TextView(getContext());
        view.setText(item.name);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void build() {
        removeAllViews();
        if (config == null || config.content == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < config.content.length; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            TextView item = createItemView(config.content[i]);
            item.setOnClickListener(new ServiceItemClickListener(this, listener, item, i, config.content[i]));
            row.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
