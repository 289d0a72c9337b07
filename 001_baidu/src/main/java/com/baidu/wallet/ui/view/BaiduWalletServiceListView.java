package com.baidu.wallet.ui.view;

import android.content.Context;

/**
 * The services as a list, one a row.
 */
public class BaiduWalletServiceListView extends BaiduWalletServiceLayout {

    public BaiduWalletServiceListView(Context context) {
        super(context, 1);
    }
}
